/*
 * Runs the timetable search screen: two auto-complete city fields, a date button, a location
 * button and a search button. Once both fields resolve to distinct IATA codes, the search button
 * passes the cities and date to a ParametersToMenu listener and asks CloseSearchOpenTimetable to
 * open the timetable. The city list is read from a JSON cache when the view is built; while that
 * list is empty, a runnable started in onStart polls each second and downloads it, and a fresh
 * list replaces both adapters and is written back to the cache. Typing runs a local filter on each
 * field: no match starts a delayed fuzzy server search whose results swap in a fuzzy adapter, and
 * a single match with more than three typed characters is picked automatically. Location fixes,
 * requested between onResume and onPause, drive a nearest-city request whose answer the location
 * button copies into the departure field. Both listeners must be set through their setters before
 * a search, since findFlights calls them directly.
 */
package com.melvotor.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.melvotor.android.adapters.CustomAdapterForCities;
import com.melvotor.android.adapters.CustomAdapterForFuzzyCities;
import com.melvotor.android.httpgetters.GetterCities;
import com.melvotor.android.interfaces.CloseSearchOpenTimetable;
import com.melvotor.android.interfaces.GetterCitiesActions;
import com.melvotor.android.interfaces.GetterFuzzySearchActions;
import com.melvotor.android.interfaces.GetterNearestCityAction;
import com.melvotor.android.interfaces.ParametersToMenu;
import com.melvotor.android.model.CacheCities;
import com.melvotor.android.model.ParseCities;
import com.melvotor.android.model.ParseDate;
import com.melvotor.android.modelcustom.CustomCity;
import com.melvotor.android.modelresponse.NearestCity;
import com.melvotor.android.views.TextViewRegular;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Implements the click, location, focus and touch callbacks itself, so `this` is what gets
 * registered with the buttons and with the LocationManager.
 */
@SuppressLint({ "DefaultLocale", "ClickableViewAccessibility" })
public class TimetableSearchFragment extends Fragment implements
		View.OnClickListener, LocationListener, View.OnFocusChangeListener, View.OnTouchListener {

	private static final String LOGTAG = TimetableSearchFragment.class
			.getSimpleName();
	// Static, so every instance shares it: newInstance sets it and onCreateView clears it. This
	// lets onCreateView tell the first view built after newInstance from any later one, and the
	// drawer action bar is restored only for the later ones.
	private static boolean isNewInstance = false;
	// Request code for the calendar activity; onActivityResult reads a returned date only for this
	// code.
	private static final int CALENDAR_INTENT = 23;
	// Extra keys: SELECTED_DATE sends the current date to CalendarActivity, and RETURN_DATE reads
	// the chosen date back from its result.
	private static final String RETURN_DATE = "Retutn date";
	private static final String SELECTED_DATE = "Selected Date";
	
	private Tracker tracker;
	private CacheCities cacheCities;
	private LocationManager locationManager;
	private ScrollView scrollView;
	private RelativeLayout rlContainer;
	private AutoCompleteTextView actvDeparture, actvArrival;
	private ProgressBar progressBarDep, progressBarArr;
	private CustomAdapterForCities customAdapterForDepartureCities,
			customAdapterForArrivalCities;
	private RelativeLayout searchTimetableBtn, calendarBtn;
	private ImageView geoBtn;
	private TextViewRegular calendarBtnText;
	// Root view inflated in onCreateView; initComponents finds every widget through it, and
	// scrollToBottom uses its height as the scroll target.
	private View view;

	// Text lengths the watchers track for each field, stored before and after each edit. The
	// previous values start at -1 in initComponents.
	private int lengthOfDepartureContent, lengthOfArrivalContent,
			previous_lengthOfDepartureContent, previous_lengthOfArrivalContent;
	// For each side, the IATA code is what a search needs; the _ru and _en names are passed on
	// with it, and the plain name is the one shown, chosen by app language. The geo fields hold
	// the last nearest-city answer until the location button copies them into the departure side.
	private String departureCity, departureCityIATA, departureCity_ru,
			departureCity_en, geoDepartureCity_ru, geoDepartureCity_en,
			geoDepartureCityIATA, arrivalCity, arrivalCityIATA, arrivalCity_ru,
			arrivalCity_en, selectedDate;
	// True while a single filter match may be picked automatically; a manual pick from the
	// drop-down sets it false, and a shrinking edit sets it true again.
	private boolean actvDepartureAutoComplete = true;
	private boolean actvArrivalAutoComplete = true;
	// Shared list behind both normal adapters; while it stays empty, the polling runnable keeps
	// trying to download it.
	private ArrayList<CustomCity> listOfCities = new ArrayList<CustomCity>();
	// setURLNearestCity overwrites this with the real query before it is used.
	private String URL_NEAREST_CITY_PARAMS = "lat=lng=";
	// Coordinates as text from the last location fix, or empty strings when either coordinate is
	// exactly zero.
	private String lat = "", lon = "";
	// Set once a nearest-city answer with status ok has arrived; until then the location button
	// shows an alert.
	private boolean geoChecked = false;
	// Keeps a second fuzzy search for a field from starting while one is pending. It is cleared
	// when a search starts, and set again on results, on error, or when a shrinking edit resets
	// the field.
	private boolean fuzzyIsNotInProgressDep = true, fuzzyIsNotInProgressArr = true;
	// Holds the term of the most recent fuzzy search URL.
	public String FUZZY_SEARCH_PARAMS = "";
	// Main-thread handler that carries the city-list polling runnable.
	private Handler handler = new Handler();

	// Both listeners are set from outside through their setters, and findFlights uses them
	// directly.
	private ParametersToMenu parametersToMenu;
	private CloseSearchOpenTimetable closeSearchOpenTimetable;

	// Set to zero when reading the cached city list fails; otherwise it changes only through
	// setSize.
	private int size;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */

	public static final TimetableSearchFragment newInstance(int sectionNumber) {
		// Marks the next onCreateView as the first one for a fresh instance, so that call skips
		// restoring the drawer action bar.
		isNewInstance = true;
		TimetableSearchFragment f = new TimetableSearchFragment();
		Bundle args = new Bundle();
		// onAttach and onCreateView read this section number back for
		// DrawerActivity.onSectionAttached.
		args.putInt("section_number", sectionNumber);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts polling for the city list; the runnable stops itself once the list is not empty.
		startCheckingConnection();
	}

	@Override
	public void onStop() {
		super.onStop();
		// onStart polls again.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker must exist before onCreateView, which sends the screen view through it.
		tracker = ((ScheduleApplication) getActivity().getApplication()).getDefaultTracker();
		// Arguments are read on every creation, a recreated fragment's too. Both branches take the
		// date; the city fields are read only when both IATA codes are present.

		if (getArguments() != null) {

			if (getArguments().getString("Departure City To Search") != null
					&& getArguments().getString("Arrival City To Search") != null) {
				departureCityIATA = getArguments().getString(
						"Departure City To Search");
				arrivalCityIATA = getArguments().getString(
						"Arrival City To Search");
				departureCity_ru = getArguments().getString(
						"Departure City Ru To Search");
				arrivalCity_ru = getArguments().getString(
						"Arrival City Ru To Search");
				departureCity_en = getArguments().getString(
						"Departure City En To Search");
				arrivalCity_en = getArguments().getString(
						"Arrival City En To Search");
				selectedDate = getArguments().getString("Date To Search");

			} else {

				selectedDate = getArguments().getString("Date To Search");

			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reports one screen view each time the view is built.
		tracker.setScreenName(this.getResources().getString(R.string.com_melvotor_android_TimetableSearchFragment));
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		// A fragment recreated from saved state builds its view the same way.

		view = inflater.inflate(R.layout.timetable_search_layout,
				container, false);

		// Order matters. The widgets must be found before listeners and adapters are attached, and
		// the cache must be read before setAdapterforCities so that the adapters start with the
		// cached list rather than an empty one.
		initComponents();
		setListeners();
		loadCitiesFromCache();
		setAdapterforCities();
		initGeo();

		// Both branches do the same thing: restore the drawer action bar unless this view follows
		// newInstance, and show the passed date on the calendar button.
		if (getArguments() != null) {

			if (getArguments().getString("Departure City To Search") != null
					&& getArguments().getString("Arrival City To Search") != null) {

				if (!isNewInstance) {
					((DrawerActivity) getActivity())
							.setCustomActionBar(false);
					((DrawerActivity) getActivity()).restoreActionBar();
				}

				if (selectedDate != null) {
					ParseDate pdTemp = new ParseDate(selectedDate);
					calendarBtnText.setText(pdTemp
							.getCalendarButtonText());
				}
			} else {
				if (!isNewInstance) {
					((DrawerActivity) getActivity())
							.setCustomActionBar(false);
					((DrawerActivity) getActivity()).restoreActionBar();
				}
				if (selectedDate != null) {
					ParseDate pdTemp = new ParseDate(selectedDate);
					calendarBtnText.setText(pdTemp
							.getCalendarButtonText());
				}
			}

		}

		// Prefills both fields when a search was passed in. The _en names are used for the en
		// language; otherwise the _ru names are used, unless either of them is empty, in which
		// case both sides fall back to _en so the pair stays in one language.
		if (departureCityIATA != null && arrivalCityIATA != null) {
				
				if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
					departureCity = departureCity_en;
					arrivalCity = arrivalCity_en;
				} else {
					if (departureCity_ru.equals("") || arrivalCity_ru.equals("")) {
						departureCity = departureCity_en;
						arrivalCity = arrivalCity_en;
					} else {
						departureCity = departureCity_ru;
						arrivalCity = arrivalCity_ru;
					}		
				}

			// setText runs the text watchers attached in setListeners, which update the tracked
			// lengths and filter the adapters with the prefilled text.
			actvDeparture.setText(departureCity.toUpperCase());
			actvArrival.setText(arrivalCity.toUpperCase());
		}

		// Reports the section to DrawerActivity and locks the activity to portrait orientation.
		if (getActivity() != null) {
			((DrawerActivity) getActivity())
					.onSectionAttached(getArguments().getInt(
							"section_number"));
			((DrawerActivity) getActivity()).restoreActionBar();
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Cleared so that any later onCreateView without a new newInstance call restores the
		// action bar.
		isNewInstance = false;

		return view;

	}

	// Kept for onResume and onPause, which request and remove location updates.
	private void initGeo() {
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onResume() {
		super.onResume();

		try {

			// Network fixes arrive at most every 10 seconds, with no minimum distance; each fix
			// reaches onLocationChanged.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, this);
			locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		} catch (Exception e) {
			// If the network provider request throws, GPS is tried instead, every 500 ms and 1 m
			// of movement. A second failure is only logged, and the location button keeps showing
			// its alert.
			try {
				locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 500, 1, this);
				e.printStackTrace();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume asks for fixes again.
		locationManager.removeUpdates(this);
	}

	private void startCheckingConnection() {

		// Runs the first check at once on the calling thread; the runnable posts the later checks
		// itself.
		runnable.run();

	}

	@SuppressLint("SimpleDateFormat")
	private void initComponents() {

		scrollView = (ScrollView)view.findViewById(R.id.svTSF);
		rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
		actvDeparture = (AutoCompleteTextView) view
				.findViewById(R.id.actvDeparture);
		actvArrival = (AutoCompleteTextView) view
				.findViewById(R.id.actvArrival);
		actvDeparture.setTypeface(ScheduleApplication.dinProRegular);
		actvArrival.setTypeface(ScheduleApplication.dinProRegular);

		// Focusing a field selects its whole text, so typing replaces the chosen city.
		actvDeparture.setSelectAllOnFocus(true);
		actvArrival.setSelectAllOnFocus(true);

		progressBarDep = (ProgressBar) view.findViewById(R.id.progressBarDep);
		progressBarArr = (ProgressBar) view.findViewById(R.id.progressBarArr);

		geoBtn = (ImageView) view.findViewById(R.id.ivGeoBtn);

		searchTimetableBtn = (RelativeLayout) view
				.findViewById(R.id.btnSearchTimetable);

		calendarBtn = (RelativeLayout) view.findViewById(R.id.btnCalendar);
		calendarBtnText = (TextViewRegular) view.findViewById(R.id.tvDate);

		// The previous lengths start below the current ones, so the first afterTextChanged of each
		// field takes the filtering branch.
		lengthOfDepartureContent = 0;
		lengthOfArrivalContent = 0;
		previous_lengthOfDepartureContent = -1;
		previous_lengthOfArrivalContent = -1;

	}

	private void setListeners() {

		// The fragment itself handles these clicks, in onClick, by view id.
		geoBtn.setOnClickListener(this);
		searchTimetableBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);

		// Each field gets its own watcher and item listener; the item listeners detach the
		// watchers around their own setText calls.
		actvDeparture.addTextChangedListener(atclDeparture);
		actvDeparture.setOnItemClickListener(oiclDeparture);

		actvArrival.addTextChangedListener(atclArrival);
		actvArrival.setOnItemClickListener(oiclArrival);
		
	}

	// Two adapters over the same listOfCities, one per field, so each field's filter calls go
	// through its own adapter.
	private void setAdapterforCities() {
		customAdapterForDepartureCities = new CustomAdapterForCities(
				getActivity(), listOfCities);
		customAdapterForArrivalCities = new CustomAdapterForCities(
				getActivity(), listOfCities);

		actvDeparture.setAdapter(customAdapterForDepartureCities);
		actvArrival.setAdapter(customAdapterForArrivalCities);

		customAdapterForDepartureCities.notifyDataSetChanged();
		customAdapterForArrivalCities.notifyDataSetChanged();
	}

	// Casts the host to DrawerActivity and needs the arguments set by newInstance, since getInt is
	// called on them directly.
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((DrawerActivity) activity).onSectionAttached(getArguments().getInt(
				"section_number"));
	}

	// Uses the stored lengths to decide whether an edit filters the list or resets the departure
	// choice. The test compares the values stored by the previous edit, so it reacts one edit
	// late. Typing M, O, S from empty filters after each letter (stored lengths -1/0, then 0/1,
	// 1/2, 2/3). Deleting S still takes the first branch and stores 3/2 without filtering.
	// Deleting O then takes the reset branch and stores 2/1.
	private TextWatcher atclDeparture = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {

			if (previous_lengthOfDepartureContent <= lengthOfDepartureContent) {

				previous_lengthOfDepartureContent = lengthOfDepartureContent;
				lengthOfDepartureContent = actvDeparture.getText().length();

				// An emptied field drops the departure code, so findFlights reports it as missing.
				if (lengthOfDepartureContent == 0) {

					departureCityIATA = null;
					departureCity_en = null;
					departureCity = null;

				}

				// Filters only when the text did not shrink; onDepartureFilter handles the result
				// when the filter completes.
				if (previous_lengthOfDepartureContent <= lengthOfDepartureContent) {
					customAdapterForDepartureCities.getFilter().filter(s,
							new Filter.FilterListener() {
								public void onFilterComplete(int count) {
									onDepartureFilter();
								}
							});

				}

			} else {

				// A shrinking edit forgets the chosen city, allows automatic picking and fuzzy
				// searches again, and puts the normal adapter back in place of any fuzzy one.
				actvDepartureAutoComplete = true;
				fuzzyIsNotInProgressDep = true;
				departureCityIATA = null;
				departureCity_en = null;
				departureCity_ru = null;
				departureCity = null;
				
				previous_lengthOfDepartureContent = lengthOfDepartureContent;
				lengthOfDepartureContent = actvDeparture.getText().length();

				actvDeparture.setAdapter(customAdapterForDepartureCities);
				customAdapterForDepartureCities.notifyDataSetChanged();

			}
		}
	};

	// Applies the same length logic as the departure watcher to the arrival field.
	private TextWatcher atclArrival = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {

			if (previous_lengthOfArrivalContent <= lengthOfArrivalContent) {
				
				previous_lengthOfArrivalContent = lengthOfArrivalContent;
				lengthOfArrivalContent = actvArrival.getText().length();

				if (lengthOfArrivalContent == 0) {

					arrivalCityIATA = null;
					arrivalCity_en = null;
					arrivalCity_ru = null;
					arrivalCity = null;

				}

				if (previous_lengthOfArrivalContent <= lengthOfArrivalContent) {
					customAdapterForArrivalCities.getFilter().filter(s,
							new Filter.FilterListener() {
								public void onFilterComplete(int count) {
									onArrivalFilter();
								}
							});
				}

			} else {

				actvArrivalAutoComplete = true;
				fuzzyIsNotInProgressArr = true;
				arrivalCityIATA = null;
				arrivalCity_en = null;
				arrivalCity_ru = null;
				arrivalCity = null;

				previous_lengthOfArrivalContent = lengthOfArrivalContent;
				lengthOfArrivalContent = actvArrival.getText().length();

				actvArrival.setAdapter(customAdapterForArrivalCities);
				customAdapterForArrivalCities.notifyDataSetChanged();

			}
		}
	};

	// Stores the tapped city from whichever adapter is attached, normal or fuzzy. It turns
	// automatic picking off, so a later single match does not override the tap.
	private AdapterView.OnItemClickListener oiclDeparture = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			actvDepartureAutoComplete = false;

			departureCityIATA = ((CustomCity) actvDeparture.getAdapter()
					.getItem(position)).getIATA();
			departureCity_ru = ((CustomCity) actvDeparture.getAdapter().getItem(
					position)).getName_ru();
			departureCity_en = ((CustomCity) actvDeparture.getAdapter().getItem(
					position)).getName_en();
			
			// Display name: _en for the en language, otherwise _ru unless that is empty.
			if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
				departureCity = departureCity_en;
			} else {
				if (departureCity_ru.equals("")) {
					departureCity = departureCity_en;
				} else {
					departureCity = departureCity_ru;
				}				
			}
			
			
			// The watcher is detached around setText so that the programmatic text neither
			// refilters nor runs the reset branch that would clear the code just stored; the
			// tracked lengths are not updated here.
			actvDeparture.removeTextChangedListener(atclDeparture);
			actvDeparture.setText(departureCity.toUpperCase());
			actvDeparture.addTextChangedListener(atclDeparture);
			hideKeyboard(actvDeparture);
			resetFocus();
		}
	};

	// Same as the departure listener, then scrolls to the bottom of the screen.
	private AdapterView.OnItemClickListener oiclArrival = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			actvArrivalAutoComplete = false;

			arrivalCityIATA = ((CustomCity) actvArrival.getAdapter().getItem(
					position)).getIATA();
			arrivalCity_ru = ((CustomCity) actvArrival.getAdapter().getItem(
					position)).getName_ru();
			arrivalCity_en = ((CustomCity) actvArrival.getAdapter().getItem(
					position)).getName_en();
			
			if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
				arrivalCity = arrivalCity_en;
			} else {
				if (arrivalCity_ru.equals("")) {
					arrivalCity = arrivalCity_en;
				} else {
					arrivalCity = arrivalCity_ru;
				}				
			}
			
			actvArrival.removeTextChangedListener(atclArrival);
			actvArrival.setText(arrivalCity.toUpperCase());
			actvArrival.addTextChangedListener(atclArrival);
			hideKeyboard(actvArrival);
			resetFocus();
			scrollToBottom();
		}
	};
// Receives the city-list download results from GetterCities, which doGetRequest sets up.
public GetterCitiesActions getterCitiesActions = new GetterCitiesActions() {


		// Created by showDialog and closed by dismissDialog; it stays null until the task posted
		// by showDialog has run.
		ProgressDialog pdCities;

		public void changeAdapterForCities() {
		
			customAdapterForDepartureCities.notifyDataSetChanged();
			customAdapterForArrivalCities.notifyDataSetChanged();

		}

		public void createAdapterForCities(ArrayList<String> contentOfGET_Cities) {

		}

		public void showError() {

		}

		public void setContentOfCityAndIATA(ArrayList<String> cities,
				ArrayList<String> iata) {

		}

		// Replaces the shared list with the downloaded one, builds new adapters for both fields
		// over it, and writes it to the cache. Replacing the adapter fields also changes the
		// adapters the text watchers filter. A later run of the polling runnable finds the list
		// non-empty and does not download again.
		public void createCustomAdapterForCities(
				ArrayList<CustomCity> customCities) {
			

			listOfCities = customCities;
			
			customAdapterForDepartureCities = new CustomAdapterForCities(
					getActivity(), listOfCities);
			customAdapterForArrivalCities = new CustomAdapterForCities(
					getActivity(), listOfCities);

			actvDeparture.setAdapter(customAdapterForDepartureCities);
			actvArrival.setAdapter(customAdapterForArrivalCities);

			saveCitiesToCache(listOfCities);
		}

		public void saveCities(String dataCities) {
			

		}

		public void dismissDialog() {

			if (pdCities != null) {
				pdCities.dismiss();
			}

		}

		public void showDialog() {

			// Posted through a handler on the current thread's looper, so the dialog is built in a
			// later message, and only while the fragment is still attached.
			Handler handlerForCities = new Handler();
			handlerForCities.post(new Runnable() {
				public void run() {
					if (getActivity() != null) {
						pdCities = new ProgressDialog(getActivity());
		    				    	
						pdCities.setMessage(getResources().getString(R.string.progress_cities));
						pdCities.setCancelable(true);
						pdCities.show();    				    								
					}
					}
				});

		}
	};
// Stores the nearest city reported for the current location and enables the location button's copy
// path.
private GetterNearestCityAction getterNearestCityAction = new GetterNearestCityAction() {

		@Override
		public void getNearestCity(String IATA, String name_ru, String name_en) {
			
			geoDepartureCity_ru = name_ru;
			geoDepartureCity_en = name_en;
			geoDepartureCityIATA = IATA;
			geoChecked = true;
		}
	};

// Callbacks for fuzzy searches: startFuzzySearch shows and hides the progress bar through them,
// and the response parser is given this object together with the field.
public GetterFuzzySearchActions fuzzySearchActions = new GetterFuzzySearchActions() {

	@Override
	public void progressBarOpen(ProgressBar bar) {
		
		bar.setVisibility(ProgressBar.VISIBLE);
			
	}
	
	@Override
	public void progressBarClose(ProgressBar bar) {
		
		bar.setVisibility(ProgressBar.INVISIBLE);
	}
	
	// Attaches a fuzzy-results adapter to the field and allows a new fuzzy search for it. The
	// normal adapter stays in its field and is what the watcher keeps filtering; a shrinking edit
	// puts it back on the view.
	@Override
	public void addToAdapterForCities(AutoCompleteTextView actv, ArrayList<CustomCity> listOfCities) {
		
		
		CustomAdapterForFuzzyCities customAdapterForCities = new CustomAdapterForFuzzyCities(
				getActivity(), listOfCities);
	
		actv.setAdapter(customAdapterForCities);
		customAdapterForCities.notifyDataSetChanged();
		
		
		  if ( actv == actvDeparture ) {
          	  
          	  fuzzyIsNotInProgressDep = true;
           } else if ( actv == actvArrival ) {
        	
        	   fuzzyIsNotInProgressArr = true;
           }
	}
	
	@Override
	public void changeAdapterForCities() {

	}
};

// Acts on the size of the departure filter result. With no match, a fuzzy search starts after one
// second unless one is already pending for this field. With one match, it is picked automatically
// if picking is allowed and the text is longer than three characters, so MOSC with one match is
// filled in while MOS is not. Two or more matches are left to the drop-down.
private void onDepartureFilter() {

		switch (customAdapterForDepartureCities.getFilterSize()) {
		
		case 0:

			final int DELAY = 1000; // in milliseconds
			                        
			Handler handler = new Handler();
			// The delayed task reads the flag when it runs, not when it is posted, so several
			// empty results within the second start only one search.
			handler.postDelayed(new Runnable() {
			    public void run() {
			    	
			    	if (fuzzyIsNotInProgressDep) {
			    		fuzzyIsNotInProgressDep = false;

			    		startFuzzySearch(actvDeparture, progressBarDep);

			    	}
			    }
			}, DELAY);
			  

			break;
		case 1:

			if (actvDepartureAutoComplete && actvDeparture.getText().toString().length()>3) {

				departureCityIATA = ((CustomCity) actvDeparture.getAdapter()
						.getItem(0)).getIATA();
				departureCity_ru = ((CustomCity) actvDeparture.getAdapter().getItem(
						0)).getName_ru();
				departureCity_en = ((CustomCity) actvDeparture.getAdapter().getItem(
						0)).getName_en();
				
				if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
					departureCity = departureCity_en;
				} else {
					if (departureCity_ru.equals("")) {
						departureCity = departureCity_en;
					} else {
						departureCity = departureCity_ru;
					}				
				}

				// Detaches the watcher around setText and then records the new length by hand,
				// since the watcher does not see this change.
				actvDeparture.removeTextChangedListener(atclDeparture);
				actvDeparture.setText(departureCity.toUpperCase());
				actvDeparture.addTextChangedListener(atclDeparture);
				previous_lengthOfDepartureContent = lengthOfDepartureContent;
				lengthOfDepartureContent = actvDeparture.getText().length();

				resetFocus();
				hideKeyboard(actvDeparture);
				scrollToSecond();
			}

			break;
		default:
			break;
		}
	}

	// Follows the same rules as onDepartureFilter for the arrival field, except that the single
	// match is read from the arrival adapter field and the screen scrolls to the bottom.
	private void onArrivalFilter() {

		switch (customAdapterForArrivalCities.getFilterSize()) {
		
		case 0:

			final int DELAY = 1000; // in milliseconds
	                        
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			    public void run() {
			    	 
			    	if (fuzzyIsNotInProgressArr) {
			    		fuzzyIsNotInProgressArr = false;

			    		
			    		startFuzzySearch(actvArrival, progressBarArr);
			    	}
			    }
			}, DELAY);
		  

			break;
		case 1:

			// close keyboard
			if (actvArrivalAutoComplete && actvArrival.getText().toString().length()>3) {
				arrivalCityIATA = customAdapterForArrivalCities.getItem(0)
						.getIATA();
				arrivalCity_ru = customAdapterForArrivalCities.getItem(0).getName_ru();
				arrivalCity_en = customAdapterForArrivalCities.getItem(0).getName_en();
				
				if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
					arrivalCity = arrivalCity_en;
				} else {
					if (arrivalCity_ru.equals("")) {
						arrivalCity = arrivalCity_en;
					} else {
						arrivalCity = arrivalCity_ru;
					}				
				}

				actvArrival.removeTextChangedListener(atclArrival);
				actvArrival.setText(arrivalCity.toUpperCase());
				actvArrival.addTextChangedListener(atclArrival);
				previous_lengthOfArrivalContent = lengthOfArrivalContent;
				lengthOfArrivalContent = actvArrival.getText().length();
				hideKeyboard(actvArrival);
				resetFocus();
				scrollToBottom();
			}

			break;
		default:
			break;
		}
	}

	@SuppressLint({ "SimpleDateFormat", "ShowToast" })
	@Override
	public void onClick(View v) {

		// Dispatches clicks by view id.
		switch (v.getId()) {

		case R.id.ivGeoBtn:
			// Copies the last nearest-city answer into the departure side; before any answer has
			// arrived, it shows an alert instead.
			if (geoChecked) {
				departureCity_ru = geoDepartureCity_ru;
				departureCity_en = geoDepartureCity_en;
				if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
					departureCity = departureCity_en;
				} else {
					if (departureCity_ru.equals("")) {
						departureCity = departureCity_en;
					} else {
						departureCity = departureCity_ru;
					}				
				}
				departureCityIATA = geoDepartureCityIATA;
				
				// The watcher is detached so that setting the text does not reset the code just
				// copied.
				actvDeparture.removeTextChangedListener(atclDeparture);
				actvDeparture.setText(departureCity.toUpperCase());
				actvDeparture.addTextChangedListener(atclDeparture);
				resetFocus();
				scrollToSecond();
			} else {
				
				showNoGeoAlert();
				
			}

			break;

		case R.id.actvArrival:

			scrollToSecond();
			break;

		case R.id.btnCalendar:

			// Opens the calendar with the current date; the chosen date comes back through
			// onActivityResult under CALENDAR_INTENT.
			Intent calendarIntent = new Intent(getActivity(),
					CalendarActivity.class);
			calendarIntent.putExtra(SELECTED_DATE, selectedDate);
			startActivityForResult(calendarIntent, CALENDAR_INTENT);
			break;

		case R.id.btnSearchTimetable:

			hideBothKeyboard(actvDeparture, actvArrival);;

			// When offline, only an alert is shown and nothing is resolved.
			if (ScheduleApplication.getInstance().isOnline()) {

				// A field with no chosen code but at least two characters is first matched against
				// the fuzzy results it holds.
				if (departureCityIATA == null && actvDeparture.getText().length() > 1) {
					
					tryToFindDepartureFlight();
					
				}
				if (arrivalCityIATA == null && actvArrival.getText().length() > 1) {
						
					tryToFindArriveFlight();
					
				}
					
				// Runs after both attempts, so it sees any codes they resolved.
				findFlights();

			} else {
				showInternetAlertMessage();
			}

			break;

		default:
			break;

		}

	}
	// Returns the first city whose _ru name, IATA code or _en name equals the text, ignoring case.
	// Failing that, it returns the first city where any of the three starts with the text;
	// otherwise it returns null. For mos with no exact match, the first city whose name begins
	// with mos is returned.
	private CustomCity findCity(String city, ArrayList<CustomCity> cities) {
		for (CustomCity current : cities) {		
			if (current.getName_ru().toLowerCase().equals(city.toLowerCase()) || 
					current.getIATA().toLowerCase().equals(city.toLowerCase()) || 
					current.getName_en().toLowerCase().equals(city.toLowerCase())) {	
				return current;
			}
		}
		for (CustomCity current : cities) {		
			if (current.getName_ru().toLowerCase().indexOf(city.toLowerCase())==0 || 
					current.getIATA().toLowerCase().indexOf(city.toLowerCase())==0 || 
					current.getName_en().toLowerCase().indexOf(city.toLowerCase())==0) {	
				return current;
			}
		}
		return null;
	}
	// Resolves the typed departure text against the fuzzy results only. With the normal adapter
	// attached, or with no match, nothing changes and findFlights reports the missing code.
	private void tryToFindDepartureFlight() {
		String departure_search = actvDeparture.getText().toString();
		if (actvDeparture.getAdapter() instanceof CustomAdapterForFuzzyCities) {
			CustomAdapterForFuzzyCities adapter = (CustomAdapterForFuzzyCities)actvDeparture.getAdapter();
			ArrayList<CustomCity> cities = adapter.getCustomCities();
			CustomCity city = findCity(departure_search, cities);
			if (city != null) {							
				departureCityIATA = city.getIATA();
				departureCity_ru = city.getName_ru();
				departureCity_en = city.getName_en();
				if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {					
					departureCity = departureCity_en;				
				} else {
					if (departureCity_ru.equals("")) {
						departureCity = departureCity_en;
					} else {
						departureCity = departureCity_ru;
					}	
					
				}					
				actvDeparture.removeTextChangedListener(atclDeparture);
				actvDeparture.setText(departureCity.toUpperCase());
				actvDeparture.addTextChangedListener(atclDeparture);
				previous_lengthOfDepartureContent = lengthOfDepartureContent;
				lengthOfDepartureContent = actvDeparture.getText().length();				
			}
		}

	}
	// Same as tryToFindDepartureFlight, for the arrival field.
	private void tryToFindArriveFlight() {
		String arrive_search = actvArrival.getText().toString();
		if (actvArrival.getAdapter() instanceof CustomAdapterForFuzzyCities) {
			CustomAdapterForFuzzyCities adapter = (CustomAdapterForFuzzyCities)actvArrival.getAdapter();
			ArrayList<CustomCity> cities = adapter.getCustomCities();
			CustomCity city = findCity(arrive_search, cities);
			if (city != null) {								
				arrivalCityIATA = city.getIATA();
				arrivalCity_ru = city.getName_ru();
				arrivalCity_en = city.getName_en();
				if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
					arrivalCity = arrivalCity_en;
				} else {
					if (arrivalCity_ru.equals("")) {
						arrivalCity = arrivalCity_en;
					} else {
						arrivalCity = arrivalCity_ru;
					}	
					
				}					
				actvArrival.removeTextChangedListener(atclArrival);
				actvArrival.setText(arrivalCity.toUpperCase());
				actvArrival.addTextChangedListener(atclArrival);
				previous_lengthOfArrivalContent = lengthOfArrivalContent;
				lengthOfArrivalContent = actvArrival.getText().length();				

			}
		}

	}
	// Hands the search on only when both codes are set and differ. Otherwise it shows one alert:
	// the same-cities alert, or code 1 for a missing departure code, 2 for a missing arrival code,
	// 3 when both are missing.
	private void findFlights() {
		if (departureCityIATA != null && arrivalCityIATA != null) {
			if (!departureCityIATA.equals(arrivalCityIATA)) {
				// Both listeners must have been set through their setters before this point.
				parametersToMenu.setParametersToMenu(departureCityIATA,	departureCity_ru, departureCity_en, arrivalCityIATA,
														arrivalCity_ru,	arrivalCity_en,	selectedDate);
				closeSearchOpenTimetable.openTimetableFragment();				
			} else {					
				showSameCitiesAlertMessage();
			}
		} else if (departureCityIATA == null && arrivalCityIATA != null) {
			showEmptyIATAAlertMessage(1);

		} else if (departureCityIATA != null && arrivalCityIATA == null) {
			showEmptyIATAAlertMessage(2);

		} else {
			showEmptyIATAAlertMessage(3);

		}
	}
	// Clears field focus on any result. The date changes only for the calendar request and only
	// when data came back, so a result without data keeps the previous date.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		resetFocus();
		if (requestCode == CALENDAR_INTENT) {

			if (data != null) {
				selectedDate = data.getStringExtra(RETURN_DATE);
				ParseDate pdTemp = new ParseDate(selectedDate);
				calendarBtnText.setText(pdTemp.getCalendarButtonText());
			}

		}
	}

	// Polls for the city list. While the list is empty, it reposts itself for one second later
	// and, when online, starts a download. doGetRequest removes that repost, so online it runs one
	// download, while offline it keeps checking every second until the device is online.
	private Runnable runnable = new Runnable() {
		public void run() {

			if (listOfCities.size() == 0) {
				handler.postDelayed(this, 1000);
				if (ScheduleApplication.getInstance().isOnline())
					doGetRequest();
			} else {
				// Cancels any pending repost once the list is filled.
				handler.removeCallbacks(runnable);
			}

		}
	};

	private void doGetRequest() {
		
		// Cancelling first stops further polling; no new poll is scheduled until onStart runs the
		// runnable again.
		handler.removeCallbacks(runnable);
		
		GetterCities getCities = new GetterCities();
		getCities.setContext(getActivity());
		getCities.setGetterCitiesActionsListener(getterCitiesActions);

		// Requests the list in the current app language.
		String GET_URL = "http://timetable-api.example/api/v1/getpopularplace?lang="+ ScheduleApplication.getInstance().getAppLanguage();   
		
		getCities.execute(new String[] { GET_URL });

	}

	// Requests fuzzy matches for the field's current text through the app's Volley queue. The
	// response is parsed with this field and fuzzySearchActions, and the progress bar is hidden on
	// either outcome.
	private void startFuzzySearch(final AutoCompleteTextView actv, final ProgressBar progressBar) {

		fuzzySearchActions.progressBarOpen(progressBar);
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				getUrlForFuzzySearch(actv), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						fuzzySearchActions.progressBarClose(progressBar);
						
						ParseCities parseCities = new ParseCities();
						parseCities.doListOfCitiesFromFuzzySearchResponce(response, fuzzySearchActions, actv);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(LOGTAG, "Error: " + error.getMessage());
						fuzzySearchActions.progressBarClose(progressBar);;
						// The field may search again after a failed request.
						if (actv == actvDeparture) {
							fuzzyIsNotInProgressDep = true;
						} else if (actv == actvArrival) {
							fuzzyIsNotInProgressArr = true;
						}
					}
				});

		// Add the request to the request queue
		ScheduleApplication.getInstance().addToRequestQueue(stringRequest);
		
	}

	// Stores the raw text in FUZZY_SEARCH_PARAMS and URL-encodes it for the term parameter, so
	// spaces and non-ASCII letters survive in the query.
	private String getUrlForFuzzySearch(AutoCompleteTextView actv) {
	
		FUZZY_SEARCH_PARAMS = actv.getText().toString();
		
		return "http://timetable-api.example/api/v1/getgeoplace?term="
		+ Uri.encode(FUZZY_SEARCH_PARAMS) + "&lang="
		+ ScheduleApplication.getInstance().getAppLanguage();
	}

	private void scrollToBottom() {

		// Posted so the scroll runs after pending layout; it targets the root view's height, which
		// the ScrollView clamps to its bottom.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.smoothScrollTo(0, view.getHeight());
			}
		});

	}

	private void scrollToSecond() {
		
		// Waits 250 ms, then scrolls down by the height of rl_container.
		scrollView.postDelayed(new Runnable() {
			public void run() {
				scrollView.smoothScrollTo(0, rlContainer.getHeight() );
			}
		}, 250);
		
	}

	private void resetFocus() {

		actvDeparture.clearFocus();

		actvArrival.clearFocus();

	}

	private void hideKeyboard(AutoCompleteTextView actv) {

		// Any failure, such as a missing activity, is only logged.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(actv.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Hides the keyboard for either field. Unlike hideKeyboard, it does not catch exceptions, so
	// it needs an attached activity.
	private void hideBothKeyboard(AutoCompleteTextView actv1, AutoCompleteTextView actv2) {

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(actv1.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(actv2.getWindowToken(), 0);

	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	// Reads the cached JSON and replaces listOfCities with its list. Any exception leaves the list
	// unchanged and sets size to zero; if the list is still empty, the polling runnable then
	// downloads it.
	private void loadCitiesFromCache() {

		try {
			String cs = ScheduleApplication.getInstance().loadCities();
			cacheCities = new CacheCities();
			cacheCities = ScheduleApplication.getInstance().getGson()
					.fromJson(cs, CacheCities.class);
			listOfCities = cacheCities.getListOfCities();

		} catch (Exception e) {

			setSize(0);
			e.printStackTrace();
		}

	}

	// Serialises the list together with a creation timestamp from Date.toString, and hands the
	// JSON to the application for storage.
	private void saveCitiesToCache(ArrayList<CustomCity> dataCities) {

		cacheCities = new CacheCities();
		cacheCities.setListOfCities(dataCities);
		cacheCities.setCreatedDateString(Calendar.getInstance().getTime()
				.toString());
		String toCacheCities = ScheduleApplication.getInstance().getGson()
				.toJson(cacheCities);
		ScheduleApplication.getInstance().saveCities(toCacheCities);

	}

	public ParametersToMenu getParametersToMenu() {
		return parametersToMenu;
	}

	public void setParametersToMenu(ParametersToMenu parametersToMenu) {
		this.parametersToMenu = parametersToMenu;
	}

// Alert shown when both sides resolve to the same code; it can be closed only with its button.
private void showSameCitiesAlertMessage() {

	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	builder.setTitle(getResources().getString(R.string.netAlertTitle))
			.setMessage(
					getResources().getString(R.string.alertSameCities))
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

	// Picks the message by code: 1 for a missing departure, 2 for a missing arrival, 3 when both
	// are missing. Any other value shows a dialog with nothing set on it.
	private void showEmptyIATAAlertMessage(int departureOrArrival) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		switch (departureOrArrival) {
		case 1:

			builder.setTitle(
					getResources().getString(R.string.netAlertTitle))
					.setMessage(
							getResources().getString(R.string.alertEmptyIATADeparture))
					.setCancelable(false)
					.setNegativeButton(getResources().getString(R.string.netAlertOk),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.cancel();
								}
							});

			break;

		case 2:

			builder.setTitle(
					getResources().getString(R.string.netAlertTitle))
					.setMessage(
							getResources().getString(R.string.alertEmptyIATAArrival))
					.setCancelable(false)
					.setNegativeButton(getResources().getString(R.string.netAlertOk),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.cancel();
								}
							});

			break;

		case 3:

			builder.setTitle(
					getResources().getString(R.string.netAlertTitle))
					.setMessage(
							getResources().getString(R.string.alertEmptyIATA))
					.setCancelable(false)
					.setNegativeButton(getResources().getString(R.string.netAlertOk),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.cancel();
								}
							});
			break;

		default:
			break;
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

	// Each fix starts a nearest-city request for its coordinates.
	@Override
	public void onLocationChanged(Location location) {
		
		setURLNearestCityParams(location.getLatitude(),
				location.getLongitude());
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	// Turns the coordinates into text, using empty strings when either one is exactly zero, then
	// queries the nearest city. lat and lon are never null here, so setURLNearestCity always
	// returns a URL and the request is sent even with empty coordinates.
	private void setURLNearestCityParams(double latitude, double longitude) {

		if (latitude != 0 && longitude != 0) {

			lat = String.valueOf(latitude);
			lon = String.valueOf(longitude);

		} else {

			lat = "";
			lon = "";
			
		}

		if (setURLNearestCity(lat, lon) != null) {
			
			StringRequest stringRequest = new StringRequest(Request.Method.GET, setURLNearestCity(lat, lon),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {
							
							Gson gson = new Gson();
							NearestCity nearestCity = gson.fromJson(response, NearestCity.class);	
	
							// Only an ok status updates the stored geo city; a failed parse or a
							// missing part throws and is only logged.
							if (nearestCity.getStatus().getCode().equals("ok")) {
								
								getterNearestCityAction.getNearestCity(nearestCity.getData().getIata(),
																		   nearestCity.getData().getName().getRu(),
																		   nearestCity.getData().getName().getEn());
							}																	
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							// Network errors are only logged, which leaves any earlier geo answer
							// in place.
							VolleyLog.d(LOGTAG, "Error: " + error.getMessage());
						}
					});

			// Add the request to the request queue
			ScheduleApplication.getInstance().addToRequestQueue(stringRequest);
		}

	}

	// Alert shown by the location button before any nearest-city answer has arrived.
	private void showNoGeoAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.netAlertTitle))
				.setMessage(
						getResources().getString(R.string.alertNoGeo))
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
	// Alert shown for a search attempt while offline.
	private void showInternetAlertMessage() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.netAlertTitle))
				.setMessage(
						getResources().getString(R.string.netAlertText))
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
	// Builds the nearest-city URL from lat, lng and the app language, and stores the query part in
	// URL_NEAREST_CITY_PARAMS. It returns null only when either argument is null.
	private String setURLNearestCity(String lat, String lng) {

		String resultPath = null;

		if (lat != null && lng != null) {

			URL_NEAREST_CITY_PARAMS = "lat=" + lat + "&lng=" + lng;

			resultPath = "http://timetable-api.example/api/v2/geo/places/nearest_city" + "?"
					+ URL_NEAREST_CITY_PARAMS + "&lang="
					+ ScheduleApplication.getInstance().getAppLanguage();
		} else {

			resultPath = null;

		}

		return resultPath;

	}
	// Scrolls when the arrival field gains focus; losing focus, and focus changes on other views,
	// do nothing.
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		
		switch (view.getId()) {

		case R.id.actvArrival:

			if (hasFocus) {
				scrollToSecond();
				break;
			} else {
				
				break;
			}
		default:
			break;
		}
	
		
	}
	public CloseSearchOpenTimetable getCloseSearchOpenTimetable() {
		return closeSearchOpenTimetable;
	}
	public void setCloseSearchOpenTimetable(CloseSearchOpenTimetable closeSearchOpenTimetable) {
		this.closeSearchOpenTimetable = closeSearchOpenTimetable;
	}
	// Returning false leaves the event to the view's own handling once the scroll is scheduled.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scrollToSecond();
		return false;
	}

}
