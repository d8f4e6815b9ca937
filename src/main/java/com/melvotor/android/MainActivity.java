/*
 * Runs a flight-schedule screen from one activity with a navigation drawer whose four entries swap
 * a search, timetable, favorites or history fragment into the content frame. The last chosen route
 * (IATA codes plus Russian and English city names) and its date are kept in activity fields that
 * the navigation paths read. The search fragment reports them through the ParametersToMenu
 * callback, which persists them as JSON through ScheduleApplication and shows them in the drawer
 * adapter. Fragments reach back into the activity through callback objects held in fields, and
 * timetable screens show a custom action bar header with favorite and filter buttons. Filter
 * settings go to FlightFilterActivity as Gson JSON extras and come back in onActivityResult.
 */
package com.melvotor.android;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.melvotor.android.adapters.DrawerItemCustomAdapter;
import com.melvotor.android.filter.FlightFilterActivity;
import com.melvotor.android.interfaces.CloseFavoritesOpenSearch;
import com.melvotor.android.interfaces.CloseHistoryOpenTimetable;
import com.melvotor.android.interfaces.CloseSearchOpenTimetable;
import com.melvotor.android.interfaces.ParametersToMenu;
import com.melvotor.android.model.Favorites;
import com.melvotor.android.model.LastSearchTimetableParams;
import com.melvotor.android.model.ObjectDrawerItem;
import com.melvotor.android.model.ParseDate;
import com.melvotor.android.modelcustom.CustomAirline;
import com.melvotor.android.modelcustom.CustomAirport;
import com.melvotor.android.modelcustom.CustomDataForSchedule;
import com.melvotor.android.views.TextViewRegular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Listens for clicks on four views: the favorite and filter buttons in the custom action bar
 * header, and the share and rate buttons in the drawer. Fragments are android.app fragments, so
 * the framework fragment manager is used even though the class extends the support
 * FragmentActivity.
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams", "DefaultLocale" })
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private final static String LOGTAG = MainActivity.class.getName();
	
	// Boolean extra key on the launching intent; when it is true and the device is offline,
	// onCreate shows the internet alert.
	private final static String MSG = "Check The Internet";
	// Keys for the filter round trip: the unprefixed keys are written by showFilter and the
	// FILTERED_ keys, FILTER_STATE and FILTERED_MODE are read in onActivityResult. Intent extras
	// are looked up by exact string, so a key that differs from the filter activity's key silently
	// yields the default value.
	private final static String FILTERED_DATA = "Filtered data";
	private final static String DEPARTURE_AIRPORTS_FOR_FILTER = "Departure airports for filter";
	private final static String ARRIVAL_AIRPORTS_FOR_FILTER = "Arrival airports for filter";
	private final static String AIRLINES_FOR_FILTER = "Airlines for filter";
	private final static String DATA_FOR_FILTER = "Data for filter";
	private final static String FILTER_STATE = "Filter state";
	private final static String STATE = "State";
	private final static String TRANSFER_MODE = "Transfer mode";
	private final static String FILTERED_MODE = "Filtered mode";
	private final static String DEPARTURE_START_TIME = "Departure Start Time";
	private final static String DEPARTURE_END_TIME = "Departure End Time";
	private final static String FILTERED_DEPARTURE_START_TIME = "Filtered Departure Start Time";
	private final static String FILTERED_DEPARTURE_END_TIME = "Filtered Departure End Time";
	private final static String ARRIVAL_START_TIME = "Arrival Start Time";
	private final static String ARRIVAL_END_TIME = "Arrival End Time";
	private final static String FILTERED_ARRIVAL_START_TIME = "Filtered Arrival Start Time";
	private final static String FILTERED_ARRIVAL_END_TIME = "Filtered Arrival End Time";
	private final static String FILTERED_DEPARTURE_AIRPORTS_FOR_FILTER = "Filtered Departure airports for filter";
	private final static String FILTERED_ARRIVAL_AIRPORTS_FOR_FILTER = "Filtered Arrival airports for filter";
	private final static String FILTERED_AIRLINES_FOR_FILTER = "Filtered Airlines for filter";

	// Argument keys for TimetableSearchFragment bundles, built in onCreate, in drawer cases 0 and
	// 1, after favorites selection and in onBackPressed.
	private final static String DEPARTURE_CITY_TO_SEARCH = "Departure City To Search";
	private final static String ARRIVAL_CITY_TO_SEARCH = "Arrival City To Search";	
	private final static String ARRIVAL_CITY_RU_TO_SEARCH = "Arrival City Ru To Search";
	private final static String DEPARTURE_CITY_RU_TO_SEARCH = "Departure City Ru To Search";
	private final static String ARRIVAL_CITY_EN_TO_SEARCH = "Arrival City En To Search";
	private final static String DEPARTURE_CITY_EN_TO_SEARCH = "Departure City En To Search";
	private final static String DATE_TO_SEARCH = "Date To Search";

	// Argument keys for TimetableFragment bundles, built in drawer case 1,
	// closeSearchOpenTimetable and closeHistoryOpenTimetable.
	private final static String DEPARTURE_CITY = "Departure City";
	private final static String ARRIVAL_CITY = "Arrival City";	
	private final static String DATE_FOR_REQUEST = "Date For Request";
	
	// Request code passed to startActivityForResult in showFilter; onActivityResult ignores
	// results that carry any other code.
	private final static int FILTER_INTENT = 66;
	
	// Appended after the share text, separated by a blank line, when the share button is clicked.
	private final static String SHARED_LINK = "https://play.google.com/store/apps/details?id=com.melvotor.android&referrer=utm_source%3Dschedule_app%26utm_campaign%3Dshared_from_friends";

	// Fetched during construction, before onCreate, and used for every fragment transaction and
	// back stack query.
	private FragmentManager frgManager = getFragmentManager();
	// The fragment that the next replace transaction will place in the content frame; each
	// navigation path reassigns it before committing.
	private Fragment fragment;
	// Holds the most recently created timetable fragment; showFilter reads its data and
	// onActivityResult writes the filter result back into it.
	private TimetableFragment timetableFragment;
	private TimetableSearchFragment timetableSearchFragment;
	// Four drawer entries whose indices match the drawer positions handled in
	// DrawerItemClickListener: 0 search, 1 last search, 2 favorites, 3 history.
	private ObjectDrawerItem[] drawerItem = new ObjectDrawerItem[4];
	
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle actionBarDrawerToggle;
	private String[] drawerListViewItems;
	// Stored by setTitle so onDrawerClosed can restore the section title after onDrawerOpened
	// replaced it with the app title.
	private CharSequence mTitle;
	private ActionBar actionBar;
	private ListView drawerListView;
	private DrawerItemCustomAdapter adapter;
	private RelativeLayout drawerListViewLayout;
	
	// Custom action bar view with route, date and the two buttons; it is installed only on
	// timetable screens and reused across them.
	private View header;
	private TextViewRegular originLabel;
	private TextViewRegular destinationLabel;
	private TextViewRegular dayLabel;
	private TextViewRegular monthLabel;
	private TextViewRegular dayOfWeekLabel;
	private ImageView favoriteBtn;
	private ImageView filterBtn;
	private String lastDepartureCity;//  IATA
	private String lastDeparture_en_City;
	private String lastDeparture_ru_City;
	private String lastArrivalCity;//  IATA
	private String lastArrival_en_City;
	private String lastArrival_ru_City;
	// Date string in yyyy-MM-dd form; null means no usable date, and search arguments then fall
	// back to todayDateString.
	private String lastDate;
	// Captured once when the activity is constructed; checkIfLastTimetableIsOld compares against
	// it.
	private Date todayDate = Calendar.getInstance().getTime();
	private String todayDateString;
	private LinearLayout shareButton;
	private LinearLayout rateButton;
	private LinearLayout rate_shareContainer;
	
	
	// Snapshot object that is serialized to JSON on save and rebuilt from JSON on load.
	private LastSearchTimetableParams lastTimetable;

	private InterstitialAd interstitialAd;
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		
	}

	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);		
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
			
	}
	
	// Only logs which of the three fragment fields are set; the attachment itself is left to the
	// superclass.
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		Log.e(LOGTAG,"fragment != null "+(fragment != null));
		Log.e(LOGTAG,"timetableFragment != null "+(timetableFragment != null));
		Log.e(LOGTAG,"timetableSearchFragment != null "+(timetableSearchFragment != null));
	}
	
	// Builds the header, drawer and toggle, restores the last route, opens the search fragment and
	// starts loading the interstitial ad. The order matters: the adapter must exist before
	// loadLastTimetable writes cities into it, and the route fields must be loaded before the
	// search arguments are built.
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(LOGTAG,"MainActivity: onCreate()");
		Log.e(LOGTAG,"fragment != null "+(fragment != null));
		Log.e(LOGTAG,"timetableFragment != null "+(timetableFragment != null));
		Log.e(LOGTAG,"timetableSearchFragment != null "+(timetableSearchFragment != null));
		// All setup below runs on every start, a recreation with saved state too.
		setContentView(R.layout.drawer_layout);
		
		// Fallback date for search arguments when lastDate is null, in the same yyyy-MM-dd pattern
		// used to parse stored dates.
		todayDateString = new SimpleDateFormat("yyyy-MM-dd").format(todayDate);
		
		actionBar = getActionBar();
		// custom action bar
		header = getLayoutInflater().inflate(
				R.layout.acb_with_origin_destination, null);
		// The header is inflated but not yet attached, so its child views are looked up on the
		// header itself rather than on the activity layout.
		originLabel = (TextViewRegular) header
				.findViewById(R.id.acb_origin_label);
		destinationLabel = (TextViewRegular) header
				.findViewById(R.id.acb_departure_label);
		dayLabel = (TextViewRegular) header.findViewById(R.id.acb_day_label);
		dayOfWeekLabel = (TextViewRegular) header
				.findViewById(R.id.acb_day_of_week_label);
		monthLabel = (TextViewRegular) header
				.findViewById(R.id.acb_month_label);
		favoriteBtn = (ImageView) header.findViewById(R.id.acb_fav_btn);
		filterBtn = (ImageView) header.findViewById(R.id.acb_filter_btn);
		favoriteBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);
		
				
		// set title for Action Bar
		actionBar.setTitle(getResources().getString(R.string.title));

		// Drawer titles are read by index 0 to 3 below and when titles are set, so the resource
		// array needs at least four entries.
		drawerListViewItems = getResources().getStringArray(R.array.items);
		drawerListView = (ListView) findViewById(R.id.left_drawer);//  ListView в навигационном ящике
		drawerListViewLayout = (RelativeLayout) findViewById(R.id.left_drawer_container);//  контейнер для ListView в навигационном ящике 
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		shareButton = (LinearLayout)findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		rateButton = (LinearLayout)findViewById(R.id.rate);
		rateButton.setOnClickListener(this);
		rate_shareContainer = (LinearLayout)findViewById(R.id.rate_share_container);
		// INVISIBLE rather than GONE keeps the share button in its place once the app has been
		// rated.
		if(ScheduleApplication.getInstance().isIs_rated() == true){
			rateButton.setVisibility(View.INVISIBLE);
		}
		
		// prepare the list of objects for display
		drawerItem[0] = new ObjectDrawerItem(R.drawable.ic_search,
				drawerListViewItems[0], false, false);
		drawerItem[1] = new ObjectDrawerItem(R.drawable.ic_last_search,
				drawerListViewItems[1], false, true);
		drawerItem[2] = new ObjectDrawerItem(R.drawable.ic_favorite,
				drawerListViewItems[2], true, false);
		drawerItem[3] = new ObjectDrawerItem(R.drawable.ic_history,
				drawerListViewItems[3], false, false);
		// pass these item objects to the custom adapter object
		adapter = new DrawerItemCustomAdapter(this, R.layout.drawer_item,
				drawerItem);
		drawerListView.setAdapter(adapter);
		drawerListView.setOnItemClickListener(new DrawerItemClickListener());

		// The shadow is attached to the start edge, the side the drawer opens from.
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, /*
																 * host Activity
																 */
		drawerLayout, /* DrawerLayout object */
		R.drawable.ic_navigation_drawer, /*
										 * nav drawer image to replace 'Up'
										 * caret
										 */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			// Restores the header or title that was shown before the drawer opened;
			// invalidateOptionsMenu makes the menu be prepared again for the new state.
			@Override
			public void onDrawerClosed(View view) {
				checkTitleOnClose();
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
				
				hideShareRate();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// While the drawer is open the app title replaces the section title, the keyboard
				// is closed, and the share and rate row appears after a short delay.
				checkTitleOnOpen();
				hideSoftKeyboard();
				getActionBar().setTitle(
						getResources().getString(R.string.title));
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
				
				showShareRate();
			}

			// Position 1 is the timetable screen; its custom header is swapped for the plain title
			// while the drawer covers it.
			private void checkTitleOnOpen() {
				if (drawerListView.getCheckedItemPosition() == 1) {
					actionBar.setDisplayShowCustomEnabled(false);
					actionBar.setDisplayShowTitleEnabled(true);
				}
			}

			// Re-enables the custom header for the timetable screen; other sections keep their
			// plain title.
			private void checkTitleOnClose() {
				if (drawerListView.getCheckedItemPosition() == 1) {
					actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
							| ActionBar.DISPLAY_SHOW_HOME
							| ActionBar.DISPLAY_HOME_AS_UP);
				}
			}
		};
		drawerLayout.setDrawerListener(actionBarDrawerToggle);

		// The offline alert is shown only when the launching intent asked for the check; any
		// exception while reading the extra is printed and startup continues.
		boolean msg;			
		try {
			
			msg = getIntent().getBooleanExtra(MSG, false);
			if (msg == true) {
				
				if (ScheduleApplication.getInstance().isOnline() == false)
					showInternetAlertMessage();
				}
			
		} catch (Exception e) {
					
			e.printStackTrace();				
		}
		
		// Fills the last-route fields from storage and may clear a stale date before the arguments
		// below are built.
		loadLastTimetable();
		
		ScheduleApplication.getInstance().loadActualHistory(todayDate);
		
		/** Open Last Search Fragment on launch **/
		timetableSearchFragment = new TimetableSearchFragment();
		fragment = timetableSearchFragment;
		Bundle data = new Bundle();
		data.putString(DEPARTURE_CITY_TO_SEARCH, lastDepartureCity);
		data.putString(ARRIVAL_CITY_TO_SEARCH,lastArrivalCity);
		data.putString(DEPARTURE_CITY_RU_TO_SEARCH,lastDeparture_ru_City);
		data.putString(ARRIVAL_CITY_RU_TO_SEARCH,lastArrival_ru_City);
		data.putString(DEPARTURE_CITY_EN_TO_SEARCH,lastDeparture_en_City);
		data.putString(ARRIVAL_CITY_EN_TO_SEARCH,lastArrival_en_City);
		// A null date (never stored, or cleared as past) is replaced by today's date for the
		// search screen.
		if(lastDate!= null){
			data.putString(DATE_TO_SEARCH,lastDate);
		}else{
			data.putString(DATE_TO_SEARCH,todayDateString);
		}
		fragment.setArguments(data);
		((TimetableSearchFragment) fragment).setParametersToMenu(parametersToMenu);
		((TimetableSearchFragment) fragment).setCloseSearchOpenTimetable(closeSearchOpenTimetable);
		// Replaced without a back stack entry, so Back on this first screen leaves the activity.
		frgManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		drawerListView.setItemChecked(0, true);
		setTitle(drawerListViewItems[0].toUpperCase());
		closeDrawer();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Asks for a rating from the fourth counted launch on (count greater than 3) until the app
		// is marked as rated.
		if(ScheduleApplication.getInstance().getApp_launched() > 3 && 
				ScheduleApplication.getInstance().isIs_rated() == false)
			showRateDialog();
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		// Create ad request.
		AdRequest adRequestInterstitial = new AdRequest.Builder().build();

		interstitialAd.setAdListener(new AdListener(){

			// Requests the next ad as soon as one is dismissed, so closeSearchOpenTimetable can
			// find a loaded ad next time.
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder()
				.build();
				interstitialAd.loadAd(adRequest);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				
				String errorReason = getErrorReason(errorCode);
				Log.e(LOGTAG,errorReason);
			}

			@Override
			public void onAdLeftApplication() {
				
			}

			@Override
			public void onAdOpened() {
				
			}

			@Override
			public void onAdLoaded() {
				
			}
			
			// Maps the four known error codes to text for the log; any other code yields an empty
			// string.
			private String getErrorReason(int errorCode) {
				String errorReason = ""; 
				switch(errorCode) { 
				case AdRequest.ERROR_CODE_INTERNAL_ERROR: 
				errorReason = "Internal error"; 
				break; 
				case AdRequest.ERROR_CODE_INVALID_REQUEST: 
				errorReason = "Invalid request"; 
				break; 
				case AdRequest.ERROR_CODE_NETWORK_ERROR: 
				errorReason = "Network Error"; 
				break; 
				case AdRequest.ERROR_CODE_NO_FILL: 
				errorReason = "No fill"; 
				break; 
				} 
				return errorReason;
				}

		});
		// First load; the listener above handles later reloads after each close.
		interstitialAd.loadAd(adRequestInterstitial);
	}

	// Closes the container that holds the list and the share and rate row, not the list view
	// alone.
	private void closeDrawer() {
		drawerLayout.closeDrawer(drawerListViewLayout);
	}
	
	// Does nothing when no view has focus, since the window token is taken from the focused view.
	public void hideSoftKeyboard() {
	    if(getCurrentFocus()!=null) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    }
	}
	
	// Hides the share and rate row immediately when the drawer closes.
	private void hideShareRate(){
		rate_shareContainer.setVisibility(View.INVISIBLE);
	}
	
	// Shows the share and rate row 250 ms after the drawer opens, and only when the display
	// rotation is 0 or 180 degrees. The handler is created on the calling main thread, so the
	// runnable also runs there.
	private void showShareRate(){
        
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
         
         // Handler Runnable
         @Override
         public void run() {
          
          // show the container only when the display is not rotated to landscape
             WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
          Display display = wm.getDefaultDisplay();
             int orientation = display.getRotation();
                 if ((orientation != Surface.ROTATION_90) && (orientation != Surface.ROTATION_270)) {
                 rate_shareContainer.setVisibility(View.VISIBLE);
             }
         }
        }, 250);
}
	
	// Handles only the filter request, and only when a result intent is present. Each value read
	// has a default if the extra is missing: state 3, mode 4, departure and arrival hours 0 to 24.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   if(requestCode == FILTER_INTENT && data != null)
	   {
		  // The filtered list is replaced only when the extra exists; the filter settings below
		  // are applied in either case.
		  String s = data.getStringExtra(FILTERED_DATA);
		  if(s!=null){
		  // Gson decodes the JSON array, which is then copied into an ArrayList because the
		  // fragment expects a list.
		  CustomDataForSchedule[] customDataForSchedules = new Gson().fromJson(s, CustomDataForSchedule[].class);
		  ArrayList<CustomDataForSchedule> filteredItems = new ArrayList<CustomDataForSchedule>(Arrays.asList(customDataForSchedules));
		  timetableFragment.setFilteredDataToAdapter(filteredItems);
		  } 
		  timetableFragment.setFilter_state(data.getIntExtra(FILTER_STATE, 3));
		  timetableFragment.setMode(data.getIntExtra(FILTERED_MODE, 4));
			 
		  timetableFragment.setDepStartTime(data.getIntExtra(FILTERED_DEPARTURE_START_TIME, 0));
		  timetableFragment.setDepEndTime(data.getIntExtra(FILTERED_DEPARTURE_END_TIME, 24));
			 
		  timetableFragment.setArrStartTime(data.getIntExtra(FILTERED_ARRIVAL_START_TIME, 0));
		  timetableFragment.setArrEndTime(data.getIntExtra(FILTERED_ARRIVAL_END_TIME, 24));
		  
		  // The airline and airport selections come back as JSON arrays and are decoded into the
		  // element types that showFilter serialized.
		  timetableFragment.setAirlines(new Gson().fromJson(data.getStringExtra(FILTERED_AIRLINES_FOR_FILTER), CustomAirline[].class));		 
		  timetableFragment.setDepartureAirports(new Gson().fromJson(data.getStringExtra(FILTERED_DEPARTURE_AIRPORTS_FOR_FILTER), CustomAirport[].class));
		  timetableFragment.setArrivalAirports(new Gson().fromJson(data.getStringExtra(FILTERED_ARRIVAL_AIRPORTS_FOR_FILTER), CustomAirport[].class));
		  
	   }  
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing here, after saved state has been restored, makes the drawer indicator match
		// whether the drawer is open.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred
		actionBarDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can update its indicator after a configuration change.
		actionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	// Each case clears the back stack, prepares fragment and the action bar, and sets the checked
	// item and orientation; the shared replace and drawer close run after the switch.
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			switch (position) {
			// Opens the search screen filled with the last route, falling back to today's date
			// when lastDate is null.
			case 0:
				clearBackstackIfNeeded();
				
				/** Open Last Search Fragment **/
				timetableSearchFragment = new TimetableSearchFragment();
				fragment = timetableSearchFragment;
				Bundle data_zero = new Bundle();
				data_zero.putString(DEPARTURE_CITY_TO_SEARCH, lastDepartureCity);
				data_zero.putString(ARRIVAL_CITY_TO_SEARCH,lastArrivalCity);
				data_zero.putString(DEPARTURE_CITY_RU_TO_SEARCH,lastDeparture_ru_City);
				data_zero.putString(ARRIVAL_CITY_RU_TO_SEARCH,lastArrival_ru_City);
				data_zero.putString(DEPARTURE_CITY_EN_TO_SEARCH,lastDeparture_en_City);
				data_zero.putString(ARRIVAL_CITY_EN_TO_SEARCH,lastArrival_en_City);
				if(lastDate!= null){
					data_zero.putString(DATE_TO_SEARCH,lastDate);
				}else{
					data_zero.putString(DATE_TO_SEARCH,todayDateString);
				}
				fragment.setArguments(data_zero);
				actionBar.setDisplayShowCustomEnabled(false);
				actionBar.setDisplayShowTitleEnabled(true);
				setTitle(drawerListViewItems[0].toUpperCase());
				((TimetableSearchFragment) fragment).setParametersToMenu(parametersToMenu);
				((TimetableSearchFragment) fragment).setCloseSearchOpenTimetable(closeSearchOpenTimetable);
				drawerListView.setItemChecked(0, true);
				
				closeDrawer();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			// Shows the last timetable only when a date is known and the device is online;
			// otherwise it falls back to the search screen and checks item 0 instead of 1.
			case 1:				
				clearBackstackIfNeeded();
				if (getLastDate() != null && ScheduleApplication.getInstance().isOnline() == true) {

					/* Open Timetable Fragment */
					timetableFragment = new TimetableFragment();
					fragment = timetableFragment;
					setTitle(drawerListViewItems[1].toUpperCase());
					Bundle data = new Bundle();
					data.putString(DEPARTURE_CITY,lastDepartureCity);
					data.putString(ARRIVAL_CITY,lastArrivalCity);
					data.putString(DATE_FOR_REQUEST,lastDate);
					fragment.setArguments(data);
					((TimetableFragment) fragment)
							.setScheduleItemToHistory(ScheduleApplication
									.getInstance().getScheduleItemToHistory());
					drawerListView.setItemChecked(1, true);
					
					originLabel.setText(lastDepartureCity);
					destinationLabel.setText(lastArrivalCity);

					// The header labels show the route codes and the day, weekday and month parts
					// of lastDate, for example a day, a weekday name upper-cased and a
					// three-letter month.
					ParseDate pdTemp = new ParseDate(lastDate);
					dayLabel.setText(pdTemp.getMyDay());
					dayOfWeekLabel.setText(pdTemp.getNameOfDayOfWeek()
							.toUpperCase());
					monthLabel.setText(pdTemp.getMyMonthThreeLetters());

					actionBar.setCustomView(header);
					actionBar
							.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
									| ActionBar.DISPLAY_SHOW_HOME
									| ActionBar.DISPLAY_HOME_AS_UP);
					// With a Russian locale, rotation follows the sensor once the hint has been
					// shown; all other cases stay in portrait.
					if (getApplicationContext()
							.getResources().getConfiguration().locale
							.getLanguage().equals("ru")) {
						if (ScheduleApplication.getInstance()
								.isHintShown() == true)
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						else
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					}

				} else {
					clearBackstackIfNeeded();
					/** Open Last Search Fragment **/
					timetableSearchFragment = new TimetableSearchFragment();
					fragment = timetableSearchFragment;
					Bundle data = new Bundle();
					data.putString(DEPARTURE_CITY_TO_SEARCH, lastDepartureCity);
					data.putString(ARRIVAL_CITY_TO_SEARCH,lastArrivalCity);
					data.putString(DEPARTURE_CITY_RU_TO_SEARCH,lastDeparture_ru_City);
					data.putString(ARRIVAL_CITY_RU_TO_SEARCH,lastArrival_ru_City);
					data.putString(DEPARTURE_CITY_EN_TO_SEARCH,lastDeparture_en_City);
					data.putString(ARRIVAL_CITY_EN_TO_SEARCH,lastArrival_en_City);
					if(lastDate!= null){
						data.putString(DATE_TO_SEARCH,lastDate);
					}else{
						data.putString(DATE_TO_SEARCH,todayDateString);
					}
					fragment.setArguments(data);
					actionBar.setDisplayShowCustomEnabled(false);
					actionBar.setDisplayShowTitleEnabled(true);
					setTitle(drawerListViewItems[0].toUpperCase());
					((TimetableSearchFragment) fragment)
							.setParametersToMenu(parametersToMenu);
					((TimetableSearchFragment) fragment)
							.setCloseSearchOpenTimetable(closeSearchOpenTimetable);
					drawerListView.setItemChecked(0, true);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;			
			// The favorites fragment gets the callback it uses to open a search or to refresh the
			// drawer counter.
			case 2:
				clearBackstackIfNeeded();
				/** Open Favorites Fragment **/
				fragment = new FavoritesFragment();
				((FavoritesFragment) fragment)
						.setCloseFavoritesOpenSearch(closeFavoritesOpenSearch);
				actionBar.setDisplayShowCustomEnabled(false);
				actionBar.setDisplayShowTitleEnabled(true);
				setTitle(drawerListViewItems[2].toUpperCase());
				drawerListView.setItemChecked(2, true);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			// The history fragment gets the callback it uses to open a timetable for a chosen
			// entry.
			case 3:
				clearBackstackIfNeeded();
				/** Open History Fragment **/
				fragment = new HistoryFragment();
				((HistoryFragment) fragment)
						.setCloseHistoryOpenTimetable(closeHistoryOpenTimetable);
				actionBar.setDisplayShowCustomEnabled(false);
				actionBar.setDisplayShowTitleEnabled(true);
				setTitle(drawerListViewItems[3].toUpperCase());
				drawerListView.setItemChecked(3, true);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			default:
				break;
			}
			// On a drawer position outside 0 to 3, fragment is unchanged and the current fragment
			// is placed again.
			frgManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			closeDrawer();
		}
	}

	// Refreshes the favorites counter in the drawer, since favorites may have changed while the
	// activity was paused.
	@Override
	public void onResume() {
		super.onResume();

		if (ScheduleApplication.getInstance().getFavorites() != null) {
			adapter.setFavoriteCounter(ScheduleApplication.getInstance()
					.getFavorites().size());
		}
		adapter.notifyDataSetChanged();
		
		Log.e(LOGTAG,"onResume");
		Log.e(LOGTAG,"fragment != null "+(fragment != null));
		Log.e(LOGTAG,"timetableFragment != null "+(timetableFragment != null));
		Log.e(LOGTAG,"timetableSearchFragment != null "+(timetableSearchFragment != null));
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// Builds a favorite from the last route fields. checkFavorites must run before the toast
	// because it sets the isNeededToAdd flag the toast reads; saveFavorites is then called in both
	// cases and the drawer counter is refreshed.
	@SuppressLint("ShowToast")
	private void addToFavorites() {

		Favorites newFav = new Favorites();
		newFav.setDepartureIATA(lastDepartureCity);
		newFav.setArrivalIATA(lastArrivalCity);
		newFav.setDepartureCity_ru(lastDeparture_ru_City);
		newFav.setArrivalCity_ru(lastArrival_ru_City);
		newFav.setDepartureCity_en(lastDeparture_en_City);
		newFav.setArrivalCity_en(lastArrival_en_City);
		
		ScheduleApplication.getInstance().checkFavorites(newFav);
		
    	if(ScheduleApplication.getInstance().isNeededToAdd() == true){
    		Toast.makeText(this, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
    	}else{
    		Toast.makeText(this, R.string.no_need_to_add__to_favorites, Toast.LENGTH_SHORT).show();
    	}
		
		ScheduleApplication.getInstance().saveFavorites(newFav);

		adapter.setFavoriteCounter(ScheduleApplication.getInstance()
				.getFavorites().size());
		adapter.notifyDataSetChanged();
	}
	
	// Sends the timetable's unfiltered data and current filter settings to the filter activity as
	// extras, with lists and arrays encoded as JSON. It reads timetableFragment, so a timetable
	// screen must have been opened first.
	private void showFilter(){
		
		
		Intent intent = new Intent(this, FlightFilterActivity.class);
		 
		// toArray into a presized array keeps the CustomDataForSchedule element type, which Gson
		// uses to encode the array.
		CustomDataForSchedule[] customDataForSchedules = new CustomDataForSchedule[timetableFragment.getDataForFilter().size()];
		customDataForSchedules = timetableFragment.getDataForFilter().toArray(customDataForSchedules);
		intent.putExtra(DATA_FOR_FILTER,new Gson().toJson(customDataForSchedules));
		intent.putExtra(STATE,timetableFragment.getFilter_state());
		intent.putExtra(TRANSFER_MODE,timetableFragment.getMode());
		intent.putExtra(DEPARTURE_START_TIME, timetableFragment.getDepStartTime());
		intent.putExtra(DEPARTURE_END_TIME, timetableFragment.getDepEndTime());
		intent.putExtra(ARRIVAL_START_TIME, timetableFragment.getArrStartTime());
		intent.putExtra(ARRIVAL_END_TIME, timetableFragment.getArrEndTime());
		// Passing the runtime class lets Gson encode the arrays with their actual element type,
		// matching how onActivityResult decodes them.
		intent.putExtra(DEPARTURE_AIRPORTS_FOR_FILTER, new Gson().toJson(timetableFragment.getDepartureAirports(), timetableFragment.getDepartureAirports().getClass()));
		intent.putExtra(ARRIVAL_AIRPORTS_FOR_FILTER, new Gson().toJson(timetableFragment.getArrivalAirports(), timetableFragment.getArrivalAirports().getClass()));
		intent.putExtra(AIRLINES_FOR_FILTER, new Gson().toJson(timetableFragment.getAirlines(), timetableFragment.getAirlines().getClass()));		
		
		startActivityForResult(intent, FILTER_INTENT);
	}
	
	// The toggle consumes the home icon tap to open or close the drawer; other items go to the
	// default handling.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	// Overridden so the title is both remembered in mTitle and shown on the action bar.
	@Override
	public void setTitle(CharSequence title) {
		
		mTitle = title;
		actionBar.setTitle(mTitle);
	}
	
	// Plain accessors for the last-route fields; the callbacks below use them to update the fields
	// and then persist them.
	public String getLastCityFrom() {
		return lastDepartureCity;
	}

	public void setLastCityFrom(String lastCityFrom) {
		this.lastDepartureCity = lastCityFrom;
	}

	public String getLastCity_ru_From() {
		return lastDeparture_ru_City;
	}

	public void setLastCity_ru_From(String lastCityFrom_ru) {
		this.lastDeparture_ru_City = lastCityFrom_ru;
	}
	
	public String getLastCity_en_From() {
		return lastDeparture_en_City;
	}

	public void setLastCity_en_From(String lastCityFrom_en) {
		this.lastDeparture_en_City = lastCityFrom_en;
	}

	public String getLastCity_ru_To() {
		return lastArrival_ru_City;
	}

	public void setLastCity_ru_To(String lastCityTo_ru) {
		this.lastArrival_ru_City = lastCityTo_ru;
	}
	
	public String getLastCity_en_To() {
		return lastArrival_en_City;
	}

	public void setLastCity_en_To(String lastCityTo_en) {
		this.lastArrival_en_City = lastCityTo_en;
	}

	public String getLastCityTo() {
		return lastArrivalCity;
	}

	public void setLastCityTo(String lastCityTo) {
		this.lastArrivalCity = lastCityTo;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	
	// called from TimetableSearchFragment
	// to pass the search parameters
	private ParametersToMenu parametersToMenu = new 
			ParametersToMenu() {
		// Called by the search fragment with the chosen route and date. It updates the fields,
		// saves them as JSON, then shows the route codes and the upper-cased day-and-month text in
		// the drawer adapter.
		@Override
		public void setParametersToMenu(String cityFrom,String departureCity_ru, String departureCity_en, String cityTo, String arrivalCity_ru,String arrivalCity_en, String date) {
			setLastCityFrom(cityFrom);
			setLastCity_ru_From(departureCity_ru);
			setLastCity_en_From(departureCity_en);
			setLastCityTo(cityTo);
			setLastCity_ru_To(arrivalCity_ru);
			setLastCity_en_To(arrivalCity_en);
			setLastDate(date);
			saveLastTimetable(getLastCityFrom(),getLastCity_ru_From(),getLastCity_en_From(), getLastCityTo(),
					getLastCity_ru_To(),getLastCity_en_To(),getLastDate());
			ParseDate pdTemp = new ParseDate(getLastDate());
			adapter.setCities(cityFrom, cityTo, pdTemp.getDayAndMonth().toUpperCase());
			adapter.notifyDataSetChanged();					
		}
	};
	
	//from Search Fragment to main Activity
	//to create a new fragment;
	private CloseSearchOpenTimetable closeSearchOpenTimetable = new CloseSearchOpenTimetable() {
		
		@Override
		public void openTimetableFragment(String departureCity, String arrivalCity,
				String date) {
			
		}
		// Opens the timetable for the stored route, first setting lastDate to today if it is null.
		// Unlike the other paths, this replace is added to the back stack with the tag
		// "Timetable", which is what makes onBackPressed return to search. An interstitial is
		// shown only when the application reports ads ready and an ad has finished loading.
		@Override
		public void openTimetableFragment() {
			if (getLastDate() == null){
				
				setLastDate(new SimpleDateFormat("yyyy-MM-dd")
						.format(Calendar.getInstance().getTime()));
			}
				
				timetableFragment = new TimetableFragment();

				fragment = timetableFragment;
				
				Bundle data = new Bundle();
				data.putString(DEPARTURE_CITY,lastDepartureCity);
				data.putString(ARRIVAL_CITY,lastArrivalCity);
				data.putString(DATE_FOR_REQUEST,lastDate);
				fragment.setArguments(data);
				((TimetableFragment) fragment)
						.setScheduleItemToHistory(ScheduleApplication
								.getInstance().getScheduleItemToHistory());
				drawerListView.setItemChecked(1, true);

				originLabel.setText(lastDepartureCity);
				destinationLabel.setText(lastArrivalCity);

				ParseDate pdTemp = new ParseDate(lastDate);
				dayLabel.setText(pdTemp.getMyDay());
				dayOfWeekLabel.setText(pdTemp.getNameOfDayOfWeek()
						.toUpperCase());
				monthLabel.setText(pdTemp.getMyMonthThreeLetters());

				actionBar.setCustomView(header);
				actionBar
						.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
								| ActionBar.DISPLAY_SHOW_HOME
								| ActionBar.DISPLAY_HOME_AS_UP);
				setTitle(drawerListViewItems[1].toUpperCase());
				// The back stack entry created here is the one that clearBackstackIfNeeded and
				// onBackPressed check for.
				frgManager.beginTransaction()
						.replace(R.id.content_frame, fragment,"Timetable").addToBackStack(null).commit();
				if (getApplicationContext()
						.getResources().getConfiguration().locale
						.getLanguage().equals("ru")) {
					if (ScheduleApplication.getInstance()
							.isHintShown() == true)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				}
				
				
				
			
			
			if(interstitialAd!= null && ScheduleApplication.getInstance().getAdsReady() ==  true)
				if(interstitialAd.isLoaded())
					interstitialAd.show();
		}
	};
	
	//from Favorites Fragment to main Activity
	//to create a new fragment;
	//fragment will came to TimetableSearchFragment in case if was clicked
	//item from ListView in FavoritesFragment
	private CloseFavoritesOpenSearch closeFavoritesOpenSearch = new CloseFavoritesOpenSearch() {
		// Opens search for a chosen favorite using today's date rather than lastDate. The
		// last-route fields are not changed here; they change only when the search fragment later
		// reports parameters through parametersToMenu.
		@Override
		public void openSearchFragment(String IATAdep,
				String cityRuDep,String cityEnDep, String IATAarr,String cityRuArr,String cityEnArr) {
			clearBackstackIfNeeded();
			timetableSearchFragment = new TimetableSearchFragment();
			fragment = timetableSearchFragment;
			Bundle data = new Bundle();
			data.putString(DEPARTURE_CITY_TO_SEARCH, IATAdep);
			data.putString(ARRIVAL_CITY_TO_SEARCH,IATAarr);
			data.putString(DEPARTURE_CITY_RU_TO_SEARCH,cityRuDep);
			data.putString(ARRIVAL_CITY_RU_TO_SEARCH,cityRuArr);
			data.putString(DEPARTURE_CITY_EN_TO_SEARCH,cityEnDep);
			data.putString(ARRIVAL_CITY_EN_TO_SEARCH,cityEnArr);
			data.putString(DATE_TO_SEARCH, todayDateString);
			fragment.setArguments(data);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			setTitle(drawerListViewItems[0].toUpperCase());
			((TimetableSearchFragment) fragment)
					.setParametersToMenu(parametersToMenu);
			((TimetableSearchFragment) fragment)
					.setCloseSearchOpenTimetable(closeSearchOpenTimetable);
			drawerListView.setItemChecked(0, true);
			frgManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			closeDrawer();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			
		}

		// Recounts favorites after the fragment removed one and redraws the drawer so its counter
		// matches.
		@Override
		public void removeAndRefresh() {
			if (ScheduleApplication.getInstance().getFavorites() != null) {
				adapter.setFavoriteCounter(ScheduleApplication.getInstance()
						.getFavorites().size());
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	//from History Fragment to main Activity
		//to create a new fragment;
		//fragment will came to TimetableFragment in case if was clicked
		//item from ListView in HistoryFragment
	private CloseHistoryOpenTimetable closeHistoryOpenTimetable = new CloseHistoryOpenTimetable() {
		
		// Opens the timetable for a history entry. It first copies the entry into the last-route
		// fields, so the drawer, the saved snapshot and later favorites use this route. Rotation
		// follows the sensor here without the locale check the other timetable paths apply.
		@Override
		public void openTimetableFragment(String origin,
				String origin_city_ru, String origin_city_en, String destination,
				String destination_city_ru,String destination_city_en, String start_dt) {
			
			setLastCityFrom(origin);
			setLastCityTo(destination);	
			setLastCity_ru_From(origin_city_ru);
			setLastCity_en_From(origin_city_en);
			setLastCity_ru_To(destination_city_ru);
			setLastCity_en_To(destination_city_en);
			setLastDate(start_dt);
			// create a new fragment
			timetableFragment = new TimetableFragment();
			fragment = timetableFragment;
			setTitle(drawerListViewItems[1].toUpperCase());

			Bundle data = new Bundle();

			data.putString(DEPARTURE_CITY,origin);
			data.putString(ARRIVAL_CITY,destination);						
			data.putString(DATE_FOR_REQUEST,start_dt);
			fragment.setArguments(data);
			((TimetableFragment) fragment)
					.setScheduleItemToHistory(ScheduleApplication
							.getInstance().getScheduleItemToHistory());
			drawerListView.setItemChecked(1, true);
			
			originLabel.setText(origin);
			destinationLabel.setText(destination);

			ParseDate pdTemp = new ParseDate(start_dt);
			dayLabel.setText(pdTemp.getMyDay());
			dayOfWeekLabel.setText(pdTemp.getNameOfDayOfWeek()
					.toUpperCase());
			monthLabel.setText(pdTemp.getMyMonthThreeLetters());

			actionBar.setCustomView(header);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_HOME_AS_UP);
			frgManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			closeDrawer();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);			
			
			saveLastTimetable(getLastCityFrom(),getLastCity_ru_From(),getLastCity_en_From(), getLastCityTo(),
					getLastCity_ru_To(),getLastCity_en_To(),getLastDate());
			
			adapter.setCities(origin, destination, pdTemp.getDayAndMonth().toUpperCase());
			adapter.notifyDataSetChanged();
			
		}
	}; 
	
	// Not cancelable, so the dialog closes only through its single button.
	private void showInternetAlertMessage(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getResources().getString(R.string.netAlertTitle)).setMessage(getResources().getString(R.string.netAlertText))
	            .setCancelable(false)
	            .setNegativeButton(getResources().getString(R.string.netAlertOk),
	                    new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                     dialog.cancel();
	                }
	            });
	    AlertDialog alert = builder.create();
	    alert.show();
	    }
	
	// Tries the market scheme first; if no activity can handle it, the same details page is opened
	// through the web URL.
	private void openPlayMarketToRate(){
		final Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
	}	
		
	// The positive button marks the app as rated, persists that, hides the drawer rate button and
	// opens the store. The negative button and cancel change nothing, so the dialog is offered
	// again on later launches.
	private void showRateDialog(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		
		ad.setMessage(getResources().getString(R.string.rate_text)); 
		ad.setPositiveButton(getResources().getString(R.string.rate_positive), new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int arg1) { 
				rateButton.setVisibility(View.INVISIBLE);
				ScheduleApplication.getInstance().setIs_rated(true);
				ScheduleApplication.getInstance().saveInfoForRate();
				openPlayMarketToRate();	 
		       } 
		    }); 
		ad.setNegativeButton(getResources().getString(R.string.rate_negative), new DialogInterface.OnClickListener() { 
		       public void onClick(DialogInterface dialog, int arg1) { 
		    	   
		       } 
		    }); 
		ad.setCancelable(true); 
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() { 
		       public void onCancel(DialogInterface dialog) { 
		       } 
		    });	
		
		AlertDialog alert = ad.create();
	    alert.show();
	}
	
	// Copies the seven values into a new snapshot, serializes it with the application's Gson
	// instance and hands the JSON to ScheduleApplication for storage.
	private void saveLastTimetable(String departureCity,String departureCity_ru,String departureCity_en,String arrivalCity,String arrivalCity_ru,String arrivalCity_en, String date){
		lastTimetable = new LastSearchTimetableParams();
		
		lastTimetable.setLastDepartureCity(departureCity);
		lastTimetable.setLastDepartureCity_ru(departureCity_ru);
		lastTimetable.setLastDepartureCity_en(departureCity_en);
		lastTimetable.setLastArrivalCity(arrivalCity);
		lastTimetable.setLastArrivalCity_ru(arrivalCity_ru);
		lastTimetable.setLastArrivalCity_en(arrivalCity_en);
		lastTimetable.setLastDate(date);
		String toCacheLastTimetable = ScheduleApplication.getInstance().getGson().toJson(lastTimetable);
		 
		ScheduleApplication.getInstance().saveLastTimetable(toCacheLastTimetable);
	}
	
	// Rebuilds the last route from stored JSON; if nothing is stored, Gson returns null and the
	// fields keep their defaults. The stale-date check runs before the adapter is filled, so a
	// past date shows with no day-and-month text.
	private void loadLastTimetable(){
		String lt = ScheduleApplication.getInstance().loadLastTimetable();
		
		lastTimetable = new LastSearchTimetableParams();
		lastTimetable = ScheduleApplication.getInstance().getGson().fromJson(lt, LastSearchTimetableParams.class);
		
		if(lastTimetable != null){
			setLastCityFrom(lastTimetable.getLastDepartureCity());
			setLastCity_ru_From(lastTimetable.getLastDepartureCity_ru());
			setLastCity_en_From(lastTimetable.getLastDepartureCity_en());
			setLastCityTo(lastTimetable.getLastArrivalCity());
			setLastCity_ru_To(lastTimetable.getLastArrivalCity_ru());
			setLastCity_en_To(lastTimetable.getLastArrivalCity_en());
			setLastDate(lastTimetable.getLastDate());
			checkIfLastTimetableIsOld();
			if (getLastDate() != null){
				ParseDate pdTemp = new ParseDate(getLastDate());
				adapter.setCities(getLastCityFrom(), getLastCityTo(), pdTemp.getDayAndMonth().toUpperCase());
				}
			else
				adapter.setCities(getLastCityFrom(), getLastCityTo(), null);
			adapter.notifyDataSetChanged();
		}
	}
	
	// Clears lastDate when the stored day is before today. The stored date is moved to midnight of
	// the following day and compared with todayDate: yesterday becomes today at 00:00, which is
	// before now, so it is cleared; today becomes tomorrow at 00:00 and is kept. If parsing fails,
	// the current time is used, which is also kept.
	private void checkIfLastTimetableIsOld(){
		Date lastDate = Calendar.getInstance().getTime();
		if(getLastDate() != null ){
		    try {				
			lastDate = new SimpleDateFormat("yyyy-MM-dd").parse(getLastDate());				
		} catch (ParseException e) {				
			e.printStackTrace();
		}			
		if(getZeroTimeDate(lastDate, true).before(todayDate))
			setLastDate(null);
		}		
	}
	
	// Truncates a date to 00:00:00.000 in the default time zone, moving it one day forward first
	// when isNextDay is true.
	public static Date getZeroTimeDate(Date fecha,boolean isNextDay) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime( fecha );
        if(isNextDay)
        	calendar.add(Calendar.DATE,1);
        else
        	calendar.add(Calendar.DATE,0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
   }

	// Rate and share come from the drawer; favorite and filter come from the timetable header.
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.acb_fav_btn:
			addToFavorites();
			break;
		case R.id.acb_filter_btn:
			showFilter();
			break;
		// Clicking rate directly counts as rated, just like accepting the rate dialog, so neither
		// the button nor the dialog appears again.
		case R.id.rate:
			rateButton.setVisibility(View.INVISIBLE);
			ScheduleApplication.getInstance().setIs_rated(true);
			ScheduleApplication.getInstance().saveInfoForRate();
			openPlayMarketToRate();	
			break;
			
		// Shares plain text built from the share string, a blank line and SHARED_LINK, through the
		// system chooser.
		case R.id.share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getText(R.string.share_title));
			sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share_text)+"\n \n"+SHARED_LINK);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent,getResources().getText(R.string.share)));
			break;
		default:
			break;
		}
	}
	
	// With a back stack entry present, which only the search-to-timetable path creates, Back
	// rebuilds the search screen for the last route instead of popping to the old fragment. It
	// passes lastDate as it is, without the today fallback used elsewhere. With an empty stack the
	// default handling runs.
	@Override public void onBackPressed() {
		if(frgManager.getBackStackEntryCount()!= 0){
			clearBackstackIfNeeded();
			timetableSearchFragment = new TimetableSearchFragment();
			fragment = timetableSearchFragment;		
			Bundle data = new Bundle();
			data.putString(DEPARTURE_CITY_TO_SEARCH, lastDepartureCity);
			data.putString(ARRIVAL_CITY_TO_SEARCH,lastArrivalCity);
			data.putString(DEPARTURE_CITY_RU_TO_SEARCH,lastDeparture_ru_City);
			data.putString(ARRIVAL_CITY_RU_TO_SEARCH,lastArrival_ru_City);
			data.putString(DEPARTURE_CITY_EN_TO_SEARCH,lastDeparture_en_City);
			data.putString(ARRIVAL_CITY_EN_TO_SEARCH,lastArrival_en_City);
			
			data.putString(DATE_TO_SEARCH, lastDate);
			fragment.setArguments(data);
			((TimetableSearchFragment) fragment)
					.setParametersToMenu(parametersToMenu);
			((TimetableSearchFragment) fragment)
					.setCloseSearchOpenTimetable(closeSearchOpenTimetable);
			frgManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			frgManager.popBackStackImmediate();
			
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			setTitle(drawerListViewItems[0].toUpperCase());
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
			super.onBackPressed();

    }
	
	// Hides the header buttons and pops all back stack entries at once; the immediate pop finishes
	// before the caller's replace is committed.
	private void clearBackstackIfNeeded(){
		setAcbButtonsInvisible();
		 if(frgManager.getBackStackEntryCount()!= 0)
			 frgManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	// Shows both header buttons; clearBackstackIfNeeded hides them again on the next navigation.
	public void setAcbButtonsVisible() {
		favoriteBtn.setVisibility(View.VISIBLE);
		filterBtn.setVisibility(View.VISIBLE);
	}

	public void setAcbButtonsInvisible() {
		favoriteBtn.setVisibility(View.INVISIBLE);
		filterBtn.setVisibility(View.INVISIBLE);
	}

}
