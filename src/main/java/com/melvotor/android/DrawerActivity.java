/*
 * Hosts the navigation drawer and keeps one fragment, tagged "Fragment", in the container,
 * switching it among the search, timetable, favorites and history screens. The last route (codes
 * plus Russian and English city names) and its date live in fields. At start they are restored
 * from a JSON string kept by ScheduleApplication, and a date that has passed is dropped. They are
 * saved again when the search fragment or a history entry reports a new route. Listener objects
 * given to the fragments call back here to open screens and refresh the action bar header, the
 * drawer's last-search line and the favorite counter. VIEW intents with city2city or flights links
 * open a timetable or fetch one flight, and filter results are pushed back into the current
 * timetable fragment.
 */
package com.melvotor.android;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.melvotor.android.filter.FlightFilterActivity;
import com.melvotor.android.httpgetters.GetterFlight;
import com.melvotor.android.interfaces.CloseFavoritesOpenSearch;
import com.melvotor.android.interfaces.CloseHistoryOpenTimetable;
import com.melvotor.android.interfaces.CloseSearchOpenTimetable;
import com.melvotor.android.interfaces.GetterFlightActions;
import com.melvotor.android.interfaces.ParametersToMenu;
import com.melvotor.android.interfaces.TimetableFilterListener;
import com.melvotor.android.model.Favorites;
import com.melvotor.android.model.LastSearchTimetableParams;
import com.melvotor.android.model.ParseDate;
import com.melvotor.android.modelcustom.CustomAirline;
import com.melvotor.android.modelcustom.CustomAirport;
import com.melvotor.android.modelcustom.CustomDataForSchedule;
import com.melvotor.android.modelresponse.FlightData;
import com.melvotor.android.utils.ParameterKeys;
import com.melvotor.android.views.TextViewRegular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DrawerActivity extends Activity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks, View.OnClickListener {

	/**
	 * Built in onCreate, connected in onStart and disconnected in onStop. Because it is static,
	 * each onCreate replaces the client seen by every instance.
	 */
	public static GoogleApiClient INDEX_CLIENT;

	private static final String LOGTAG = DrawerActivity.class.getSimpleName();

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Obtained in a field initializer, so it is fetched while the instance is constructed, before
	 * onCreate runs. Every fragment swap in this class goes through it under the tag "Fragment".
	 */
	private android.app.FragmentManager fragmentManager = getFragmentManager();

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	/**
	 * Inflated once by initCustomActionBar. It is shown only while isCustomActionBar is true, and
	 * updateActionBar writes the route and date into the labels below.
	 */
	private View header;
	private TextViewRegular originLabel;
	private TextViewRegular destinationLabel;
	private TextViewRegular dayLabel;
	private TextViewRegular dayOfWeekLabel;
	private TextViewRegular monthLabel;
	private ImageView favoriteBtn;
	private ImageView filterBtn;

	/**
	 * The city fields hold the route codes: city2city links set three-letter codes, and
	 * addToFavorites stores them as IATA codes. lastDate is a "yyyy-MM-dd" text or null, and null
	 * is treated as no date by the drawer, the Timetable item and updateDrawer.
	 */
	private String lastDepartureCity,
			lastArrivalCity,
			lastDeparture_ru_City,
			lastDeparture_en_City,
			lastArrival_ru_City,
			lastArrival_en_City,
			lastDate;

	/**
	 * Captured once when the activity is constructed, so every later check against today uses that
	 * moment, not the time of the check.
	 */
	private Date todayDate = Calendar.getInstance().getTime();

	/**
	 * Set in onCreate from todayDate with the app locale. It is the default date handed to search
	 * screens.
	 */
	private String todayDateString;
	/**
	 * Makes restoreActionBar show the route header instead of the plain title. It is set to true
	 * only on paths that show a timetable fragment.
	 */
	private boolean isCustomActionBar = false;

	/**
	 * The last search as it was saved or loaded. It is rebuilt on each save and replaced by the
	 * Gson result on load.
	 */
	private LastSearchTimetableParams lastTimetable;

	/**
	 * Loaded in onCreate and reloaded after each close. It is shown only from
	 * closeSearchOpenTimetable.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Initial methods
	 */

	@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: fields are restored before any view exists, the header is built
		// before anything calls updateActionBar, and the drawer is set up before updateDrawer and
		// onNewIntent use it.
		super.onCreate(savedInstanceState);

		// Only built here. The connection is opened in onStart, which runs after onCreate.
		INDEX_CLIENT = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

		// Date setup

		todayDateString = new SimpleDateFormat("yyyy-MM-dd",
				ScheduleApplication.getInstance().getLocale())
				.format(todayDate);

		// Load and check last saved timetable

		loadLastTimetable();

		// Check if actual history and load it

		ScheduleApplication.getInstance().loadActualHistory(todayDate);

		// Set layout and initiate variables

		setContentView(R.layout.activity_drawer);

		// Must run before updateActionBar, which writes into the labels found here. onNewIntent,
		// called at the end of onCreate, may call it for a city2city link.
		initCustomActionBar();

		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		// Upper-cased once here. restoreActionBar shows it whenever the custom header is off,
		// until onSectionAttached replaces it.
		mTitle = getTitle().toString().toUpperCase();

		// Init Drawer

		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		// Shows the route restored by loadLastTimetable. If the saved date was already in the
		// past, it was cleared there, so only the cities appear with a null date text.
		updateDrawer();

		// Favorites may be null before anything was stored; the counter is then left at whatever
		// the drawer shows by default.
		if (ScheduleApplication.getInstance().getFavorites() != null) {
			mNavigationDrawerFragment.updateFavoriteCounter(ScheduleApplication
					.getInstance().getFavorites().size());
		}

		// Check if Internet is enabled (no connection message)

		try {
			// The dialog appears only when the launching intent has the "Check The Internet" extra
			// set to true and isOnline reports false. Any exception from these calls is printed
			// and startup goes on.
			boolean msg = getIntent().getBooleanExtra("Check The Internet",
					false);
			if (msg) {
				if (!ScheduleApplication.getInstance().isOnline()) {
					showInternetAlertMessage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// AdMob full screen banner init

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequestInterstitial = new AdRequest.Builder().build();
		// Only two callbacks act. A failed load is logged with a readable reason, and a closed ad
		// triggers a fresh load so a later isLoaded check can succeed.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				VolleyLog.e(LOGTAG, getErrorReason(errorCode));
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				// The same InterstitialAd object is reused, so a new request is needed after each
				// showing.
				AdRequest adRequest = new AdRequest.Builder()
						.build();
				interstitialAd.loadAd(adRequest);
			}

			@Override
			public void onAdLeftApplication() {
			}

			// Maps the four AdRequest error codes to short texts. Any other code yields an empty
			// string, which is still logged.
			private String getErrorReason(int errorCode) {
				String errorReason = "";
				switch (errorCode) {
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
		// First load. Showing waits until a timetable is opened, isLoaded is true and
		// ScheduleApplication reports ads ready.
		interstitialAd.loadAd(adRequestInterstitial);

		// Handle the intent this activity was started with

		onNewIntent(getIntent());
	}

	/**
	 * Fetches one flight by code and opens its detail screen. GetterFlight reports back only
	 * through the actions object below: progress dialog show and dismiss, the received FlightData,
	 * or one of two failure messages.
	 */
	private void makeFlightRequest(String flight) {
		GetterFlight getFlight = new GetterFlight();
		getFlight.setContext(this);
		GetterFlightActions getterFlightActions = new GetterFlightActions() {

			// Created only inside the posted runnable, so it exists once that runnable has run.
			// dismissDialog depends on it.
			ProgressDialog pdFlights;

			@Override
			public void showDialog() {
				if (context != null) {
					// A Handler made with no arguments is bound to the calling thread's looper, so
					// the dialog is built on a later pass of that loop rather than inline.
					Handler handlerForFlights = new Handler();
					handlerForFlights.post(new Runnable() {
						@Override
						public void run() {
							pdFlights = new ProgressDialog(context);
							pdFlights.setMessage(getResources().getString(
									R.string.progress_flights));
							pdFlights.setCancelable(true);
							pdFlights.show();
						}
					});
				}
			}

			@Override
			public void dismissDialog() {
				pdFlights.dismiss();
			}

			@Override
			public void showFailureWhileLoading() {
				showEmptySearchResultsMessage();
			}

			@Override
			public void showError() {
				showErrorsMessage();
			}

			@Override
			public void onFlightReceive(FlightData flightData) {
				try {
					dismissDialog();
					// The received data is wrapped and serialized with Gson under the key
					// "CustomDataForSchedule". DetailedTimetableActivity must read the same key
					// and type.
					CustomDataForSchedule cs = new CustomDataForSchedule(
							flightData, context);
					Intent in = new Intent(context,
							DetailedTimetableActivity.class);
					in.putExtra("CustomDataForSchedule",
							new Gson().toJson(cs));
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Set through setContext right after construction and before the listener is handed to
			// the getter. showDialog checks it for null before use.
			private Context context;

			@Override
			public void setContext(Context context) {
				this.context = context;
			}
		};
		getterFlightActions.setContext(this);
		getFlight.setGetterFlightActionsListener(getterFlightActions);
		// The request language is the lower-cased app locale language; a locale of ru_RU gives
		// "ru".
		String lang = ScheduleApplication.getInstance().getLocale()
				.getLanguage().toLowerCase();
		// The flight code becomes the last path segment and the language the lang query value. The
		// code is appended as is, without URL encoding.
		final String url = "http://schedule.example/api/v2/air/flights/" + flight + "?lang="
				+ lang;
		getFlight.execute(url);
	}

	/**
	 * Modal dialog that only its OK button closes. A missing string resource is printed instead of
	 * shown.
	 */
	private void showEmptySearchResultsMessage() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.netAlertTitle))
					.setMessage(
							getResources().getString(R.string.netNoResultsText))
					.setCancelable(false)
					.setNegativeButton(
							getResources().getString(R.string.netAlertOk),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same modal dialog as showEmptySearchResultsMessage, but with the general error text, used
	 * when the flight getter reports an error.
	 */
	private void showErrorsMessage() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.netAlertTitle))
					.setMessage(
							getResources().getString(R.string.netErrorText))
					.setCancelable(false)
					.setNegativeButton(
							getResources().getString(R.string.netAlertOk),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called directly by onCreate with the launch intent, and by the platform when a new intent
	 * reaches an existing instance. Only ACTION_VIEW intents with a data string are handled. The
	 * two link checks are independent, so data containing both "city2city" and "flights" runs both
	 * branches.
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		final String action = intent.getAction();
		final String data = intent.getDataString();
		if (Intent.ACTION_VIEW.equals(action) && data != null) {
			// data.length() - data.lastIndexOf("/") is the last segment's length plus one. For a
			// 20-character string whose last slash is at index 12 the result is 8, a 7-character
			// segment, which passes. With no slash at all, lastIndexOf gives -1 and the whole
			// string counts as the segment.
			if (data.contains("city2city") && data.length() - data.lastIndexOf("/") > 6) {
				// A city2city link ends in one path segment that holds a date text followed by two
				// three-letter codes, departure first and arrival second. For a segment
				// "<date>ABCXYZ" the departure is "ABC" and the arrival "XYZ". A segment shorter
				// than six characters is no route and is passed over.
				final String direction_params = data.substring(data
						.lastIndexOf("/") + 1);
				final String arriveIATA = direction_params
						.substring(direction_params.length() - 3);
				final String departureIATA = direction_params.substring(
						direction_params.length() - 6,
						direction_params.length() - 3);
				final String not_form_data = direction_params.substring(0,
						direction_params.length() - 6);
				final ParseDate form_date = new ParseDate(not_form_data);
				// Only the codes change; the Russian and English names keep their previous values.
				// Nothing here calls updateDrawer or saveLastTimetable, so the drawer line and the
				// stored last search stay as they were.
				setLastCityFrom(departureIATA);
				setLastCityTo(arriveIATA);
				setLastDate(form_date.getMyDateString());
				updateActionBar();
				closeSearchOpenTimetable.openTimetableFragment(departureIATA,
						arriveIATA, form_date.getMyDateString());
				// Closing the drawer after the fragment transaction leaves the timetable visible.
				mNavigationDrawerFragment.closeDrawer();
			}
			// The flight code is the whole text after the last slash, passed unchanged to
			// makeFlightRequest.
			if (data.contains("flights")) {
				final String flight = data.substring(data.lastIndexOf("/") + 1);
				mNavigationDrawerFragment.closeDrawer();
				makeFlightRequest(flight);
			}
		}
	}

	/**
	 * Paired with onStart, so the indexing client is connected only while the activity is visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		INDEX_CLIENT.disconnect();
	}

	/**
	 * Runs after onCreate, so INDEX_CLIENT has already been built.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		INDEX_CLIENT.connect();
	}

	/**
	 * Navigation Drawer methods
	 */

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// The tagged fragment is removed first, even for an unknown position. For positions
		// outside 0 to 3 the container is therefore left empty. Each case then builds a new
		// fragment and sets the action bar mode and orientation.
		android.app.Fragment fragment = fragmentManager.findFragmentByTag("Fragment");
		if (fragment != null) {
			fragmentManager.beginTransaction().remove(fragment).commit();
			fragment = null;
		}
		switch (position) {
		case 0: // Timetable Search
			// Clears entries pushed by listener-driven navigation, so Back does not return to a
			// screen from a previous section.
			clearBackstackIfNeeded();
			fragment = TimetableSearchFragment.newInstance(1);
			// Relies on newInstance having set an arguments bundle; otherwise getArguments returns
			// null and the puts fail.
			Bundle data1 = fragment.getArguments();
			data1.putString("Departure City To Search", lastDepartureCity);
			data1.putString("Arrival City To Search", lastArrivalCity);
			data1.putString("Departure City Ru To Search", lastDeparture_ru_City);
			data1.putString("Arrival City Ru To Search", lastArrival_ru_City);
			data1.putString("Departure City En To Search", lastDeparture_en_City);
			data1.putString("Arrival City En To Search", lastArrival_en_City);
			// A null lastDate, such as one cleared as past at start, falls back to
			// todayDateString.
			if (lastDate != null) {
				data1.putString("Date To Search", lastDate);
			} else {
				data1.putString("Date To Search", todayDateString);
			}
			fragment.setArguments(data1);
			((TimetableSearchFragment) fragment)
					.setParametersToMenu(parametersToMenu);
			((TimetableSearchFragment) fragment)
					.setCloseSearchOpenTimetable(closeSearchOpenTimetable);
			isCustomActionBar = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 1: // Timetable
			clearBackstackIfNeeded();
			// The timetable opens only when a date is kept and the device is online. Otherwise the
			// search screen is built with the same extras as case 0. For example, a saved date
			// that was dropped as past at startup always leads to search.
			if ((getLastDate() != null)
					&& ScheduleApplication.getInstance().isOnline()) {
				fragment = TimetableFragment.newInstance(2);
				Bundle data2 = fragment.getArguments();
				data2.putString("Departure City", lastDepartureCity);
				data2.putString("Arrival City", lastArrivalCity);
				data2.putString("Date For Request", lastDate);
				fragment.setArguments(data2);
				((TimetableFragment) fragment)
						.setScheduleItemToHistory(ScheduleApplication
								.getInstance().getScheduleItemToHistory());
				((TimetableFragment) fragment)
						.setTimetableFilterListener(timetableFilterListener);
				// Points the filter listener at the new fragment so that showFilter and
				// onActivityResult reach the timetable now on screen.
				timetableFilterListener
						.setTimetableFragment(((TimetableFragment) fragment));
				isCustomActionBar = true;
				// The header shows the route and date of the last search loaded at start.
				updateActionBar();
				// Free rotation is allowed only when the configuration language is "ru" and
				// isHintShown is true. Every other case locks portrait. The three
				// timetable-opening listeners repeat this rule.
				if (getApplicationContext().getResources().getConfiguration().locale
						.getLanguage().equals("ru")) {
					if (ScheduleApplication.getInstance().isHintShown()) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				fragment = TimetableSearchFragment.newInstance(1);
				Bundle data5 = fragment.getArguments();
				data5.putString("Departure City To Search", lastDepartureCity);
				data5.putString("Arrival City To Search", lastArrivalCity);
				data5.putString("Departure City Ru To Search", lastDeparture_ru_City);
				data5.putString("Arrival City Ru To Search", lastArrival_ru_City);
				data5.putString("Departure City En To Search", lastDeparture_en_City);
				data5.putString("Arrival City En To Search", lastArrival_en_City);
				if (lastDate != null) {
					data5.putString("Date To Search", lastDate);
				} else {
					data5.putString("Date To Search", todayDateString);
				}
				fragment.setArguments(data5);
				((TimetableSearchFragment) fragment)
						.setParametersToMenu(parametersToMenu);
				((TimetableSearchFragment) fragment)
						.setCloseSearchOpenTimetable(closeSearchOpenTimetable);
				isCustomActionBar = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case 2: // Favorites
			clearBackstackIfNeeded();
			// Gets no arguments; the favorites come from ScheduleApplication, and its callbacks
			// come back through closeFavoritesOpenSearch.
			fragment = FavoritesFragment.newInstance(3);
			((FavoritesFragment) fragment)
					.setCloseFavoritesOpenSearch(closeFavoritesOpenSearch);
			isCustomActionBar = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 3: // History
			clearBackstackIfNeeded();
			fragment = HistoryFragment.newInstance(4);
			((HistoryFragment) fragment)
					.setCloseHistoryOpenTimetable(closeHistoryOpenTimetable);
			isCustomActionBar = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			break;
		}
		// Replaced without adding to the back stack, under the tag that the removal at the top of
		// this method looks up next time.
		if (fragment != null) {
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment, "Fragment").commit();
		}
	}

	/**
	 * Maps section numbers 1 to 4 to upper-cased titles. Any other number leaves mTitle unchanged.
	 * The new title shows at the next restoreActionBar.
	 */
	@SuppressLint("DefaultLocale")
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1).toUpperCase();
			break;
		case 2:
			mTitle = getString(R.string.title_section2).toUpperCase();
			break;
		case 3:
			mTitle = getString(R.string.title_section3).toUpperCase();
			break;
		case 4:
			mTitle = getString(R.string.title_section4).toUpperCase();
			break;
		}
	}

	/**
	 * With the custom flag on, the header view is attached with home, up and custom display
	 * options; the title flag is omitted, so the title is hidden. With the flag off, the custom
	 * view is hidden and mTitle is shown in standard navigation mode.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getActionBar();
		if (isCustomActionBar) {
			actionBar.setCustomView(header);
			actionBar.setDisplayOptions(
					ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
							| ActionBar.DISPLAY_SHOW_CUSTOM);
		} else {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(mTitle);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is closed, the action bar is rebuilt and true is returned with no items
		// inflated. While it is open, the menu is left to the superclass.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Action Bar methods
	 */

	@SuppressLint("InflateParams")
	private void initCustomActionBar() {
		// Inflated with no parent, so layout parameters on the layout's root are ignored. The view
		// is attached only by restoreActionBar.
		header = getLayoutInflater()
				.inflate(R.layout.acb_with_origin_destination, null);
		originLabel = (TextViewRegular) header
				.findViewById(R.id.acb_origin_label);
		destinationLabel = (TextViewRegular) header
				.findViewById(R.id.acb_departure_label);
		dayLabel = (TextViewRegular) header.findViewById(R.id.acb_day_label);
		dayOfWeekLabel = (TextViewRegular) header
				.findViewById(R.id.acb_day_of_week_label);
		monthLabel = (TextViewRegular) header.findViewById(R.id.acb_month_label);
		favoriteBtn = (ImageView) header.findViewById(R.id.acb_fav_btn);
		filterBtn = (ImageView) header.findViewById(R.id.acb_filter_btn);
		// Both buttons are routed to this activity's onClick, which tells them apart by view id.
		favoriteBtn.setOnClickListener(this);
		filterBtn.setOnClickListener(this);
	}

	@SuppressLint("DefaultLocale")
	private void updateActionBar() {
		// Requires initCustomActionBar to have run. It shows the codes as stored, so only a
		// city2city link or a route report keeps the header current.
		originLabel.setText(lastDepartureCity);
		destinationLabel.setText(lastArrivalCity);
		ParseDate pdTemp = new ParseDate(lastDate);
		dayLabel.setText(pdTemp.getMyDay());
		dayOfWeekLabel.setText(pdTemp.getNameOfDayOfWeek().toUpperCase());
		monthLabel.setText(pdTemp.getMyMonthThreeLetters());
	}

	@SuppressLint("DefaultLocale")
	private void updateDrawer() {
		// Null-checked because mNavigationDrawerFragment is assigned only in onCreate. The date
		// text passed to the drawer is upper-cased, or null when no date is kept.
		if (mNavigationDrawerFragment != null) {
			if (getLastDate() != null) {

				ParseDate pdTemp = new ParseDate(getLastDate());

				mNavigationDrawerFragment.updateLastSearch(getLastCityFrom(),
						getLastCityTo(), pdTemp.getDayAndMonth().toUpperCase());

			} else {
				mNavigationDrawerFragment.updateLastSearch(getLastCityFrom(),
						getLastCityTo(), null);
			}
		}
	}

	/**
	 * Last timetables
	 */

	private void saveLastTimetable(String departureCity, String departureCity_ru,
			String departureCity_en, String arrivalCity, String arrivalCity_ru,
			String arrivalCity_en, String date) {
		// A new params object is built on each call and serialized with the app's Gson.
		// loadLastTimetable reads the same JSON shape back.
		lastTimetable = new LastSearchTimetableParams();
		lastTimetable.setLastDepartureCity(departureCity);
		lastTimetable.setLastDepartureCity_ru(departureCity_ru);
		lastTimetable.setLastDepartureCity_en(departureCity_en);
		lastTimetable.setLastArrivalCity(arrivalCity);
		lastTimetable.setLastArrivalCity_ru(arrivalCity_ru);
		lastTimetable.setLastArrivalCity_en(arrivalCity_en);
		lastTimetable.setLastDate(date);
		String toCacheLastTimetable = ScheduleApplication.getInstance()
				.getGson().toJson(lastTimetable);
		ScheduleApplication.getInstance().saveLastTimetable(
				toCacheLastTimetable);
	}

	private void loadLastTimetable() {
		// If nothing was stored and the string is null, Gson returns null, and the fields keep
		// their defaults.
		String lt = ScheduleApplication.getInstance().loadLastTimetable();
		lastTimetable = new LastSearchTimetableParams();
		lastTimetable = ScheduleApplication
				.getInstance()
				.getGson()
				.fromJson(lt,
						com.melvotor.android.model.LastSearchTimetableParams.class);
		if (lastTimetable != null) {
			setLastCityFrom(lastTimetable.getLastDepartureCity());
			setLastCity_ru_From(lastTimetable.getLastDepartureCity_ru());
			setLastCity_en_From(lastTimetable.getLastDepartureCity_en());
			setLastCityTo(lastTimetable.getLastArrivalCity());
			setLastCity_ru_To(lastTimetable.getLastArrivalCity_ru());
			setLastCity_en_To(lastTimetable.getLastArrivalCity_en());
			// All fields are set before checkIfLastTimetableIsOld, which reads the date through
			// getLastDate.
			setLastDate(lastTimetable.getLastDate());
			checkIfLastTimetableIsOld();
		}
	}

	/**
	 * The local lastDate hides the field and starts at now. If parsing fails it stays now, so the
	 * stored date is kept. A kept date is cleared when midnight after its day is already before
	 * todayDate.
	 */
	private void checkIfLastTimetableIsOld() {
		Date lastDate = Calendar.getInstance().getTime();
		if (getLastDate() != null) {

			try {
				lastDate = new SimpleDateFormat("yyyy-MM-dd",
						ScheduleApplication.getInstance().getLocale())
						.parse(getLastDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Example: a saved date of the day before yesterday maps to midnight starting
			// yesterday, which is before today, so it is cleared. A saved date of today maps to
			// midnight starting tomorrow, so it is kept.
			if (getZeroTimeDate(lastDate, true).before(todayDate)) {
				setLastDate(null);
			}
		}
	}

	/**
	 * Click listening
	 */

	@SuppressLint("ShowToast")
	private void addToFavorites() {
		// Builds a favorite from the current route fields. The toast is chosen by checkFavorites
		// followed by isNeededToAdd.
		Favorites newFav = new Favorites();
		newFav.setDepartureIATA(lastDepartureCity);
		newFav.setArrivalIATA(lastArrivalCity);
		newFav.setDepartureCity_ru(lastDeparture_ru_City);
		newFav.setArrivalCity_ru(lastArrival_ru_City);
		newFav.setDepartureCity_en(lastDeparture_en_City);
		newFav.setArrivalCity_en(lastArrival_en_City);
		ScheduleApplication.getInstance().checkFavorites(newFav);
		if (ScheduleApplication.getInstance().isNeededToAdd()) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.added_to_favorites),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.no_need_to_add__to_favorites),
					Toast.LENGTH_SHORT).show();
		}
		// saveFavorites is called in both cases, and the drawer counter is then refreshed from the
		// favorites size.
		ScheduleApplication.getInstance().saveFavorites(newFav);
		mNavigationDrawerFragment.updateFavoriteCounter(ScheduleApplication
				.getInstance().getFavorites().size());
	}

	/**
	 * Does nothing until a timetable fragment has been registered with the filter listener.
	 * Otherwise it sends that fragment's data and current filter settings as extras and waits for
	 * the result under FILTER_INTENT.
	 */
	private void showFilter() {
		if (timetableFilterListener.getTimetableFragment() != null) {
			Intent intent = new Intent(this, FlightFilterActivity.class);
			// Pre-sized to the list size, so toArray fills this array in place; a list of 12 items
			// gives an array of 12.
			CustomDataForSchedule[] customDataForSchedules = new CustomDataForSchedule[timetableFilterListener
					.getTimetableFragment().getDataForFilter().size()];
			customDataForSchedules = timetableFilterListener
					.getTimetableFragment().getDataForFilter()
					.toArray(customDataForSchedules);
			intent.putExtra(
					"Data for filter",
					ScheduleApplication.getInstance().getGson()
							.toJson(customDataForSchedules));
			intent.putExtra("State", timetableFilterListener
					.getTimetableFragment().getFilter_state());
			intent.putExtra("Transfer mode", timetableFilterListener
					.getTimetableFragment().getMode());
			intent.putExtra("Departure Start Time", timetableFilterListener
					.getTimetableFragment().getDepStartTime());
			intent.putExtra("Departure End Time", timetableFilterListener
					.getTimetableFragment().getDepEndTime());
			intent.putExtra("Arrival Start Time", timetableFilterListener
					.getTimetableFragment().getArrStartTime());
			intent.putExtra("Arrival End Time", timetableFilterListener
					.getTimetableFragment().getArrEndTime());
			// Passing the runtime class tells Gson to serialize by the object's actual type rather
			// than the declared one.
			intent.putExtra(
					"Departure airports for filter",
					ScheduleApplication
							.getInstance()
							.getGson()
							.toJson(timetableFilterListener
									.getTimetableFragment()
									.getDepartureAirports(),
									timetableFilterListener
											.getTimetableFragment()
											.getDepartureAirports().getClass()));
			intent.putExtra(
					"Arrival airports for filter",
					ScheduleApplication
							.getInstance()
							.getGson()
							.toJson(timetableFilterListener
									.getTimetableFragment()
									.getArrivalAirports(),
									timetableFilterListener
											.getTimetableFragment()
											.getArrivalAirports().getClass()));
			intent.putExtra(
					"Airlines for filter",
					ScheduleApplication.getInstance().getGson()
							.toJson(timetableFilterListener
											.getTimetableFragment().getAirlines(),
											timetableFilterListener
															.getTimetableFragment()
															.getAirlines()
															.getClass()));
			startActivityForResult(intent, ParameterKeys.FILTER_INTENT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FILTER_INTENT is the request code that showFilter uses; results from other requests are
		// ignored here.
		if (requestCode == ParameterKeys.FILTER_INTENT) {
			// The result code is not checked, so any returned intent is applied. The filtered list
			// is replaced only when "Filtered data" is present, but the remaining settings are
			// applied whenever the intent exists, using their defaults when extras are missing.
			if (timetableFilterListener.getTimetableFragment() != null) {
				if (data != null) {
					String s = data.getStringExtra("Filtered data");
					if (s != null) {
						CustomDataForSchedule[] customDataForSchedules = ScheduleApplication
								.getInstance().getGson()
								.fromJson(s, CustomDataForSchedule[].class);
						// Arrays.asList gives a fixed-size view; copying it into an ArrayList
						// gives the list type the fragment's setter takes.
						ArrayList<CustomDataForSchedule> filteredItems = new ArrayList<>(
								Arrays.asList(customDataForSchedules));
						timetableFilterListener
								.getTimetableFragment()
								.setFilteredDataToAdapter(filteredItems);
					}
					timetableFilterListener.getTimetableFragment()
							.setFilter_state(
									data.getIntExtra("Filter state", 3));
					timetableFilterListener.getTimetableFragment().setMode(
							data.getIntExtra("Filtered mode", 4));
					timetableFilterListener.getTimetableFragment()
							.setDepStartTime(
									data.getIntExtra(
											"Filtered Departure Start Time", 0));
					timetableFilterListener.getTimetableFragment()
							.setDepEndTime(
									data.getIntExtra(
											"Filtered Departure End Time", 24));
					timetableFilterListener.getTimetableFragment()
							.setArrStartTime(
									data.getIntExtra(
											"Filtered Arrival Start Time", 0));
					timetableFilterListener.getTimetableFragment()
							.setArrEndTime(
									data.getIntExtra(
											"Filtered Arrival End Time", 24));
					// A missing extra makes getStringExtra return null, which Gson turns into null
					// before it reaches the setter.
					timetableFilterListener
							.getTimetableFragment()
							.setAirlines(
									ScheduleApplication
											.getInstance()
											.getGson()
											.fromJson(
													data.getStringExtra("Filtered Airlines for filter"),
													CustomAirline[].class));
					timetableFilterListener
							.getTimetableFragment()
							.setDepartureAirports(
									ScheduleApplication
											.getInstance()
											.getGson()
											.fromJson(
													data.getStringExtra("Filtered Departure airports for filter"),
													CustomAirport[].class));
					timetableFilterListener
							.getTimetableFragment()
							.setArrivalAirports(
									ScheduleApplication
											.getInstance()
											.getGson()
											.fromJson(
													data.getStringExtra("Filtered Arrival airports for filter"),
													CustomAirport[].class));
				}
			}
		}
	}

	/**
	 * Other
	 */

	private void clearBackstackIfNeeded() {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The immediate variant
		// finishes before returning, so a replace that follows sees an empty stack. Any exception,
		// such as the one the framework throws after state has been saved, is printed and the
		// stack is left as is.
		try {
			if (fragmentManager.getBackStackEntryCount() != 0) {
				fragmentManager.popBackStackImmediate(null,
						android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns midnight at the start of the given day in the default time zone, or of the next day
	 * when nextDay is true. For 15:30 on some day with nextDay true, the result is 00:00:00.000 of
	 * the following day.
	 */
	public static Date getZeroTimeDate(Date fecha, boolean nextDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(fecha);
		if (nextDay) {
			calendar.add(Calendar.DATE, 1);
		} else {
			calendar.add(Calendar.DATE, 0);
		}
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Modal notice shown from onCreate when the launch intent asks for a connectivity check and
	 * the device is offline.
	 */
	private void showInternetAlertMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.netAlertTitle))
				.setMessage(getResources().getString(R.string.netAlertText))
				.setCancelable(false)
				.setNegativeButton(
						getResources().getString(R.string.netAlertOk),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Listeners and setters
	 */

	@Override
	public void onClick(View v) {
		// Only the two header buttons registered in initCustomActionBar are handled; any other id
		// is ignored.
		switch (v.getId()) {
		case R.id.acb_fav_btn: // Add to favorites
			addToFavorites();
			break;
		case R.id.acb_filter_btn: // Show filter
			showFilter();
			break;
		default:
			break;
		}
	}

	/**
	 * Made public for callers outside this class. INVISIBLE keeps the buttons' space in the
	 * header.
	 */
	public void setAcbButtonsVisible() {
		favoriteBtn.setVisibility(View.VISIBLE);
		filterBtn.setVisibility(View.VISIBLE);
	}

	public void setAcbButtonsInvisible() {
		favoriteBtn.setVisibility(View.INVISIBLE);
		filterBtn.setVisibility(View.INVISIBLE);
	}

	public String getLastCityFrom() {
		return lastDepartureCity;
	}

	public void setLastCityFrom(String lastCityFrom) {
		DrawerActivity.this.lastDepartureCity = lastCityFrom;
	}

	public String getLastCity_ru_From() {
		return lastDeparture_ru_City;
	}

	public void setLastCity_ru_From(String lastCityFrom_ru) {
		DrawerActivity.this.lastDeparture_ru_City = lastCityFrom_ru;
	}

	public String getLastCity_en_From() {
		return lastDeparture_en_City;
	}

	public void setLastCity_en_From(String lastCityFrom_en) {
		DrawerActivity.this.lastDeparture_en_City = lastCityFrom_en;
	}

	public String getLastCity_ru_To() {
		return lastArrival_ru_City;
	}

	public void setLastCity_ru_To(String lastCityTo_ru) {
		DrawerActivity.this.lastArrival_ru_City = lastCityTo_ru;
	}

	public String getLastCity_en_To() {
		return lastArrival_en_City;
	}

	public void setLastCity_en_To(String lastCityTo_en) {
		DrawerActivity.this.lastArrival_en_City = lastCityTo_en;
	}

	public String getLastCityTo() {
		return lastArrivalCity;
	}

	public void setLastCityTo(String lastCityTo) {
		DrawerActivity.this.lastArrivalCity = lastCityTo;
	}

	public String getLastDate() {
		return lastDate;
	}

	/**
	 * Null means no date: updateDrawer passes a null date text and the Timetable drawer item falls
	 * back to search.
	 */
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	/**
	 * Only stores the flag; it takes effect at the next restoreActionBar.
	 */
	public void setCustomActionBar(boolean isCustomActionBar) {
		this.isCustomActionBar = isCustomActionBar;
	}

	/**
	 * Listeners passed to fragments
	 */

	private ParametersToMenu parametersToMenu = new ParametersToMenu() {
		// Called when the search fragment reports a route. All seven values are stored first,
		// because updateActionBar, updateDrawer and saveLastTimetable each read them back from the
		// fields.
		@Override
		public void setParametersToMenu(String cityFrom,
				String departureCity_ru, String departureCity_en,
				String cityTo, String arrivalCity_ru, String arrivalCity_en,
				String date) {
			setLastCityFrom(cityFrom);
			setLastCity_ru_From(departureCity_ru);
			setLastCity_en_From(departureCity_en);
			setLastCityTo(cityTo);
			setLastCity_ru_To(arrivalCity_ru);
			setLastCity_en_To(arrivalCity_en);
			setLastDate(date);
			updateActionBar();
			updateDrawer();
			saveLastTimetable(getLastCityFrom(), getLastCity_ru_From(),
					getLastCity_en_From(), getLastCityTo(),
					getLastCity_ru_To(), getLastCity_en_To(), getLastDate());
		}
	};

	/**
	 * Initialized with the instance, so it already exists when onCreate calls onNewIntent. Both
	 * variants push the timetable onto the back stack, so Back returns to the previous screen.
	 * They also register the fragment with the filter listener, switch on the custom header and
	 * apply the shared orientation rule.
	 */
	private CloseSearchOpenTimetable closeSearchOpenTimetable = new CloseSearchOpenTimetable() {
		@Override
		public void openTimetableFragment() {
			// Data set of last search parameters
			if (getLastDate() == null) {
				// A missing date is filled with today and kept in the field, so later Timetable
				// drawer selections use it too.
				setLastDate(new SimpleDateFormat("yyyy-MM-dd",
						ScheduleApplication.getInstance().getLocale())
						.format(Calendar.getInstance().getTime()));
			}

			// Create new fragment, set data and show
			android.app.Fragment df = TimetableFragment.newInstance(2);
			Bundle data = df.getArguments();
			data.putString("Departure City", lastDepartureCity);
			data.putString("Arrival City", lastArrivalCity);
			data.putString("Date For Request", lastDate);
			df.setArguments(data);
			((TimetableFragment) df)
					.setScheduleItemToHistory(ScheduleApplication.getInstance()
							.getScheduleItemToHistory());
			((TimetableFragment) df)
					.setTimetableFilterListener(timetableFilterListener);
			timetableFilterListener
					.setTimetableFragment(((TimetableFragment) df));
			fragmentManager.beginTransaction()
					.replace(R.id.container, df, "Fragment").addToBackStack(null)
					.commit();
			isCustomActionBar = true;
			restoreActionBar();
			if (getApplicationContext().getResources().getConfiguration().locale
					.getLanguage().equals("ru")) {
				if (ScheduleApplication.getInstance().isHintShown()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// The ad is shown only when it has loaded and ScheduleApplication reports ads ready.
			// onAdClosed then starts the next load.
			if ((interstitialAd != null)
					&& ScheduleApplication.getInstance().getAdsReady()) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		}

		// Used for link-driven openings. The parameters go straight into the fragment and the
		// last-search fields are untouched. A null date becomes today for this request only.
		@Override
		public void openTimetableFragment(String departureCity,
				String arrivalCity, String date) {
			// Use today's date if none is given
			String dateForRequest = date;
			if (date == null) {
				dateForRequest = new SimpleDateFormat("yyyy-MM-dd",
						ScheduleApplication.getInstance().getLocale())
						.format(Calendar.getInstance().getTime());
			}

			// Create new fragment, set data and show
			android.app.Fragment fragment = TimetableFragment.newInstance(2);
			Bundle data = fragment.getArguments();
			data.putString("Departure City", departureCity);
			data.putString("Arrival City", arrivalCity);
			data.putString("Date For Request", dateForRequest);
			fragment.setArguments(data);
			((TimetableFragment) fragment)
					.setScheduleItemToHistory(ScheduleApplication.getInstance()
							.getScheduleItemToHistory());
			((TimetableFragment) fragment)
					.setTimetableFilterListener(timetableFilterListener);
			timetableFilterListener
					.setTimetableFragment(((TimetableFragment) fragment));
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment, "Fragment")
					.addToBackStack(null).commit();
			isCustomActionBar = true;
			restoreActionBar();
			if (getApplicationContext().getResources().getConfiguration().locale
					.getLanguage().equals("ru")) {
				if (ScheduleApplication.getInstance().isHintShown()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			if ((interstitialAd != null)
					&& ScheduleApplication.getInstance().getAdsReady()) {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		}
	};

	/**
	 * Opening search from a favorite first clears the back stack and then adds this one entry, so
	 * Back leads to the screen the search replaced. The date is always today.
	 */
	private CloseFavoritesOpenSearch closeFavoritesOpenSearch = new CloseFavoritesOpenSearch() {
		@Override
		public void openSearchFragment(String IATAdep, String cityRuDep,
									   String cityEnDep, String IATAarr, String cityRuArr, String cityEnArr) {
			clearBackstackIfNeeded();

			android.app.Fragment df = TimetableSearchFragment.newInstance(1);
			Bundle data = df.getArguments();
			data.putString("Departure City To Search", IATAdep);
			data.putString("Arrival City To Search", IATAarr);
			data.putString("Departure City Ru To Search", cityRuDep);
			data.putString("Arrival City Ru To Search", cityRuArr);
			data.putString("Departure City En To Search", cityEnDep);
			data.putString("Arrival City En To Search", cityEnArr);
			data.putString("Date To Search", todayDateString);
			df.setArguments(data);
			((TimetableSearchFragment) df)
					.setParametersToMenu(parametersToMenu);
			((TimetableSearchFragment) df)
					.setCloseSearchOpenTimetable(closeSearchOpenTimetable);
			fragmentManager.beginTransaction()
					.replace(R.id.container, df, "Fragment").addToBackStack(null)
					.commit();
			isCustomActionBar = false;
			restoreActionBar();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Refreshes the drawer counter after a favorite is removed; a null favorites list leaves
		// it unchanged.
		@Override
		public void removeAndRefresh() {
			if (ScheduleApplication.getInstance().getFavorites() != null) {
				mNavigationDrawerFragment.updateFavoriteCounter(ScheduleApplication
						.getInstance().getFavorites().size());
			}
		}
	};

	private CloseHistoryOpenTimetable closeHistoryOpenTimetable = new CloseHistoryOpenTimetable() {
		// A history entry becomes the last search: the fields are set first, then the timetable
		// opens, and then the header, drawer line and saved search are refreshed from those
		// fields. updateActionBar runs after restoreActionBar has attached the header view, so the
		// labels update in place.
		@Override
		public void openTimetableFragment(String origin,
										  String origin_city_ru, String origin_city_en, String destination,
										  String destination_city_ru, String destination_city_en,
										  String start_dt) {

			// Set last search params
			setLastCityFrom(origin);
			setLastCityTo(destination);
			setLastCity_ru_From(origin_city_ru);
			setLastCity_en_From(origin_city_en);
			setLastCity_ru_To(destination_city_ru);
			setLastCity_en_To(destination_city_en);
			setLastDate(start_dt);

			// Create new fragment, set data and show
			android.app.Fragment fragment = TimetableFragment.newInstance(2);
			Bundle data = fragment.getArguments();
			data.putString("Departure City", origin);
			data.putString("Arrival City", destination);
			data.putString("Date For Request", start_dt);
			fragment.setArguments(data);
			((TimetableFragment) fragment)
					.setScheduleItemToHistory(ScheduleApplication.getInstance()
							.getScheduleItemToHistory());
			((TimetableFragment) fragment)
					.setTimetableFilterListener(timetableFilterListener);
			timetableFilterListener
					.setTimetableFragment(((TimetableFragment) fragment));
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment, "Fragment")
					.addToBackStack(null).commit();
			isCustomActionBar = true;
			restoreActionBar();
			if (getApplicationContext().getResources().getConfiguration().locale
					.getLanguage().equals("ru")) {
				if (ScheduleApplication.getInstance().isHintShown()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			updateActionBar();
			updateDrawer();
			saveLastTimetable(getLastCityFrom(), getLastCity_ru_From(),
					getLastCity_en_From(), getLastCityTo(),
					getLastCity_ru_To(), getLastCity_en_To(), getLastDate());
		}
	};

	/**
	 * Shared between the timetable paths and the filter flow. It holds the most recently created
	 * TimetableFragment, is null until the first one, and is replaced each time a timetable is
	 * opened here.
	 */
	private TimetableFilterListener timetableFilterListener = new TimetableFilterListener() {
		private TimetableFragment timetableFragment = null;

		@Override
		public void setTimetableFragment(TimetableFragment fragment) {
			timetableFragment = fragment;
		}

		@Override
		public TimetableFragment getTimetableFragment() {
			return timetableFragment;
		}
	};

}
