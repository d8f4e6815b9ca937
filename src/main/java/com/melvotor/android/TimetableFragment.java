/*
 * Shows a flight timetable for a departure and arrival city pair and a date read from the fragment
 * arguments. onCreateView sends an analytics screen view and starts app indexing. It then either
 * replays a schedule stored in search history through ParseChedule or, when online, starts a
 * GetterFlights download; both paths report back through the getterFlightsActions callback object,
 * which fills dataToFilter and builds row views into llForFlights. Header taps change the sort
 * mode and direction kept in ScheduleApplication, and sortFlights applies the matching comparator
 * and arrow icons. The filter fields hold state that a filter screen reads back, and
 * setFilteredDataToAdapter redraws the list from a filtered copy.
 */
package com.melvotor.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.AppIndex;
import com.google.gson.Gson;
import com.melvotor.android.adapters.CustomAdapterForFlights;
import com.melvotor.android.flightscomparators.ArrivalTimeAscendingComporator;
import com.melvotor.android.flightscomparators.ArrivalTimeDescendingComporator;
import com.melvotor.android.flightscomparators.DepartureTimeAscendingComporator;
import com.melvotor.android.flightscomparators.DepartureTimeDescendingComporator;
import com.melvotor.android.flightscomparators.TransferAscendingComparator;
import com.melvotor.android.flightscomparators.TransferDescendingComparator;
import com.melvotor.android.httpgetters.GetterFlights;
import com.melvotor.android.interfaces.GetterFlightsActions;
import com.melvotor.android.interfaces.ScheduleItemToHistory;
import com.melvotor.android.interfaces.TimetableFilterListener;
import com.melvotor.android.model.ParseChedule;
import com.melvotor.android.model.ParseDate;
import com.melvotor.android.modelcustom.CustomAirline;
import com.melvotor.android.modelcustom.CustomAirport;
import com.melvotor.android.modelcustom.CustomDataForSchedule;
import com.melvotor.android.views.RotateHint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("DefaultLocale")
public class TimetableFragment extends Fragment implements OnClickListener {

	// Log tag
	protected static final String LOGTAG = TimetableFragment.class
			.getSimpleName();
	/**
	 * Created in onCreateView and moved into the new adLayout on each rebuild; resume, pause and
	 * destroy act on it only once it exists.
	 */
	private AdView adView;
	// String for request
	private String fromCityIATA;
	private String toCityIATA;
	/**
	 * Request form of the date, taken from ParseDate; it keeps its previous value, null on first
	 * use, when the "Date For Request" argument is missing, and string concatenation then writes
	 * "null" into the query.
	 */
	private String date_for_request;

	// Variables for filter Activity
	private CustomAirline[] airlines;
	private CustomAirport[] departureAirports;
	private CustomAirport[] arrivalAirports;
	/**
	 * Day of week of the requested date, handed to the loader through getLastDayOfWeek.
	 */
	private int lastDayOfWeek;

	// Analytics and app indexing
	private Tracker mTracker;
	/**
	 * Starts equal to default_indexing_url; onCreateView appends the day, month and both codes
	 * only while the two are still equal, so recreating the view on the same instance does not
	 * append a second time.
	 */
	private String indexing_url = "android-app://com.melvotor.android/http/timetable-site.example/city2city/";
	private String default_indexing_url = "android-app://com.melvotor.android/http/timetable-site.example/city2city/";
	/**
	 * Built in onCreateView and used again in onStop, so AppIndexApi.end receives the same title
	 * and URL that start received.
	 */
	private String indexing_title = "";
	/**
	 * Query part rebuilt by setUrlFlight and reused by getUrlFlightWithParams; until setUrlFlight
	 * runs it holds empty from and to values.
	 */
	private String urlFlights_Params = "from=&to=";

	// Search history
	private ScheduleItemToHistory scheduleItemToHistory;

	// Views
	private LinearLayout llForFlights;
	private LinearLayout llForInfo;
	private LinearLayout llForEmptyFilter;
	private LinearLayout llHeader;
	private LinearLayout llNoResults;
	private LinearLayout departureSort;
	private LinearLayout arrivalSort;
	private LinearLayout transferSort;
	private LinearLayout showPricesLayout;
	private RelativeLayout btnShowPrices;
	private ImageView arrowDeparture;
	private ImageView arrowArrival;
	private ImageView arrowTransfer;
	private View view;
	private LinearLayout adLayout;
	private CustomAdapterForFlights adapterForFlights;
	private RotateHint rotateHint;
	/**
	 * Static, so one flag is shared by every instance; newInstance clears it, and onCreateView
	 * sets it only after every view and the ad have been bound, which keeps onConfigurationChanged
	 * from rebuilding a half-built screen.
	 */
	private static boolean isViewCreated = false;

	// Variables for Filter Activity
	private int filter_state;
	/**
	 * These filter values are reset to their defaults by sentDataForFilter after each load: mode 4
	 * and a 0 to 24 range for both departure and arrival.
	 */
	private int mode;
	private int depStartTime;
	private int depEndTime;
	private int arrStartTime;
	private int arrEndTime;

	// Data for service and detailed activity
	private String dataFlights;

	// Data for filter Activity
	private ArrayList<CustomDataForSchedule> dataToFilter = new ArrayList<CustomDataForSchedule>();
	/**
	 * Unfiltered list from the last load. After createAdapterForFlights, dataToFilter points to
	 * this same list object, so sorting the displayed list also reorders this one until a filtered
	 * list replaces it.
	 */
	private ArrayList<CustomDataForSchedule> dataToFilterOriginal = new ArrayList<CustomDataForSchedule>();

	private TimetableFilterListener timetableFilterListener;
	/**
	 * Parsed in onCreateView; supplies the indexing URL and title and the "start_dt" extra for the
	 * detail screen.
	 */
	ParseDate start_date;

	public TimetableFragment() {
	}

	/**
	 * Only section_number is stored here. onCreateView reads "Departure City", "Arrival City" and
	 * "Date For Request" from the same arguments Bundle, so they must be added to it before the
	 * view is created, otherwise the city codes are null.
	 */
	public static final TimetableFragment newInstance(int sectionNumber) {
		isViewCreated = false;
		TimetableFragment fragment = new TimetableFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the indexing action opened in onCreateView, using the fields built there.
		AppIndex.AppIndexApi.end(DrawerActivity.INDEX_CLIENT, ScheduleApplication.getInstance().getAction(indexing_title, indexing_url));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resume Ad for Resume Activity
		if (adView != null) {
			adView.resume();

		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds only for the "ru" locale. Other locales are locked to portrait in onCreateView,
		// and the flag makes sure the views exist before they are replaced.
		if (isViewCreated) {
			if (getActivity().getResources().getConfiguration().locale.getLanguage().equals("ru")) {
				if (rotateHint != null) {
					// The hint is closed before the old views are torn down, so it does not stay
					// on top of the discarded layout.
					rotateHint.closeHint();
				}

				LayoutInflater inflater = LayoutInflater.from(getActivity());
				ViewGroup viewGroup = (ViewGroup) getView();
				populateViewForOrientation(inflater, viewGroup, newConfig);
			}
		}
	}

	/**
	 * inflate with a non-null root attaches the layout to viewGroup and returns viewGroup itself,
	 * so view now refers to the container. initComponents must run next, because every view field
	 * still points at the removed views. Rows are rebuilt from the existing adapter, and the ad is
	 * moved into the new layout.
	 */
	private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup, Configuration newConfig) {
		viewGroup.removeAllViewsInLayout();
		view = inflater.inflate(R.layout.activity_main, viewGroup);

		initComponents();

		if (getterFlightsActions != null) {
			getterFlightsActions.checkContaining();
		}

		if (adapterForFlights != null) {
			// needSort is false because the list is already in order; the call only sets the arrow
			// icons in the freshly inflated header.
			sortFlights(dataToFilter, false);
			for (int i = 0; i < adapterForFlights.getCount(); i++) {
				View item = adapterForFlights.getView(i, null, null);
				llForFlights.addView(item);
			}

		}

		// A View can have only one parent and addView throws IllegalStateException otherwise, so
		// the banner is detached from the old layout first.
		if (adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		adLayout.addView(adView);
		adLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTracker = ((ScheduleApplication) getActivity().getApplication()).getDefaultTracker();
		mTracker.setScreenName(getResources().getString(R.string.com_melvotor_android_TimetableFragment));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Get Intent data
		fromCityIATA = getArguments().getString("Departure City");
		toCityIATA = getArguments().getString("Arrival City");
		String tempDate = getArguments().getString("Date For Request");
		// Without a date argument, date_for_request and lastDayOfWeek keep their previous values.
		if (tempDate != null) {
			ParseDate pdTemp = new ParseDate(tempDate);
			date_for_request = pdTemp.getMyDateForRequest();
			lastDayOfWeek = pdTemp.getMyDayOfWeek();
		}

		// Init components
		view = inflater.inflate(R.layout.activity_main, container, false);
		initComponents();

		start_date = new ParseDate(tempDate);

		if (indexing_url.equals(default_indexing_url)) {
			indexing_url = indexing_url + start_date.getMyDay() + start_date.getMyMonthEngThreeLetters() + fromCityIATA + toCityIATA;
		}
		indexing_title = fromCityIATA + " -> " + toCityIATA + " " + start_date.getMyDay() + " " + start_date.getMyMonthThreeLetters();
		AppIndex.AppIndexApi.start(DrawerActivity.INDEX_CLIENT, ScheduleApplication.getInstance().getAction(indexing_title, indexing_url));

		// Do request
		try {

			// The history lookup matches on both codes and the raw date string. On a hit, the
			// stored text is parsed by ParseChedule into the same callbacks a download uses, so
			// the list fills without a network request.
			if (scheduleItemToHistory.checkSameItemInHistory(fromCityIATA, toCityIATA, tempDate) != null) {
				dataFlights = scheduleItemToHistory.checkSameItemInHistory(fromCityIATA, toCityIATA, tempDate);
				ParseChedule schedule = new ParseChedule(getActivity());
				schedule.doSchedule(dataFlights, getterFlightsActions, false);

			} else {
				// Load from network if online
				if (ScheduleApplication.getInstance().isOnline()) {
					doTimetableRequest();
				} else {
					// Offline with no stored copy, only the alert is shown and the list stays
					// empty.
					showInternetAlertMessage();
				}

			}
		} catch (Exception e) {
			// Exceptions are only logged. This also covers a null scheduleItemToHistory, so
			// setScheduleItemToHistory must be called before the view is created or nothing loads.
			e.printStackTrace();
		}

		// Creating and Ad.
		// Create smart Banner for Timetable
		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adLayout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// adLayout is made visible only after an ad has actually loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (adLayout != null) {
					adLayout.setVisibility(View.VISIBLE);
				}
				super.onAdLoaded();
			}
		});

		adView.loadAd(adRequest);

		// Only the "ru" locale gets the rotate hint. Free rotation is allowed once the hint has
		// been shown; until then, and for every other locale, the screen is held in portrait.
		if (getActivity().getResources().getConfiguration().locale.getLanguage().equals("ru")) {
			setRotateHint(new RotateHint(getActivity(), inflater, container));
		}

		if (getActivity().getResources().getConfiguration().locale.getLanguage().equals("ru")) {
			if (ScheduleApplication.getInstance().isHintShown()) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		isViewCreated = true;
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((DrawerActivity) activity).onSectionAttached(getArguments().getInt("section_number"));
	}

	/**
	 * Binds every view field from the current view and registers this fragment for the three sort
	 * headers. It must run after each inflate, since the fields would otherwise keep pointing at
	 * discarded views.
	 */
	private void initComponents() {
		llForFlights = (LinearLayout) view.findViewById(R.id.llForFlights);
		llForInfo = (LinearLayout) view.findViewById(R.id.llForInfo);
		llForEmptyFilter = (LinearLayout) view.findViewById(R.id.llForEmptyFilter);
		llNoResults = (LinearLayout) view.findViewById(R.id.llNoResults);
		llHeader = (LinearLayout) view.findViewById(R.id.llTimetableHeader);

		departureSort = (LinearLayout) view.findViewById(R.id.llDepTimeSort);
		arrivalSort = (LinearLayout) view.findViewById(R.id.llArrTimeSort);
		transferSort = (LinearLayout) view.findViewById(R.id.llTransfersSort);
		departureSort.setOnClickListener(this);
		arrivalSort.setOnClickListener(this);
		transferSort.setOnClickListener(this);

		arrowDeparture = (ImageView) view.findViewById(R.id.arrowDep);
		arrowArrival = (ImageView) view.findViewById(R.id.arrowArr);
		arrowTransfer = (ImageView) view.findViewById(R.id.arrowTransfers);

		adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
		showPricesLayout = (LinearLayout) view.findViewById(R.id.show_prices_layout);
		btnShowPrices = (RelativeLayout) view.findViewById(R.id.btnShowPrices);
		// A tap shows the hint, hides the button row, and then unlocks sensor rotation if the hint
		// has now been recorded as shown.
		btnShowPrices.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showRotateHint();
				showPricesLayout.setVisibility(View.GONE);
				if (ScheduleApplication.getInstance().isHintShown()) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});

		// The price button row appears only for the "ru" locale and only while the application's
		// button flag is set.
		if (getActivity().getResources().getConfiguration().locale.getLanguage().equals("ru") && ScheduleApplication.getInstance().getHintButtonShow()) {
			showPricesLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds the full request URL and stores the query part in urlFlights_Params for
	 * getUrlFlightWithParams. Example: from "AAA", to null, date D gives
	 * "from=AAA&to=&start_dt=D". A null departure falls into the last branch, which sends an empty
	 * to value even when toCityIATA is set.
	 */
	public String setUrlFlight() {

		if (fromCityIATA != null && toCityIATA == null) {
			urlFlights_Params = "from=" + fromCityIATA + "&to=" + "&start_dt=" + date_for_request;
		} else if (fromCityIATA != null && toCityIATA != null) {
			urlFlights_Params = "from=" + fromCityIATA + "&to=" + toCityIATA + "&start_dt=" + date_for_request;
		} else {
			urlFlights_Params = "from=&to=" + "&start_dt=" + date_for_request;
		}
		String urlFlights = "http://xn--90abkldor4ah.xn--p1ai/api/v2/air/time_tables?" + urlFlights_Params + "&mapp=1" + "&lang=" + ScheduleApplication.getInstance()
				.getAppLanguage();
		return urlFlights;
	}

	@Override
	public void onClick(View v) {
		// Each sort header selects its mode, resets the other two directions to false, toggles its
		// own direction and then rebuilds the rows. A direction of true gives the down arrow and
		// the ascending comparator in sortFlights. Example: the first departure tap turns false
		// into true, and flights are ordered by ascending departure time.
		switch (v.getId()) {
			case R.id.llDepTimeSort:
				ScheduleApplication.getInstance().setSortMode(ScheduleApplication.DEP_TIME_SORT);
				ScheduleApplication.getInstance().setArrivalTimeSortDirection(false);
				ScheduleApplication.getInstance().setTransfersSortDirection(false);
				if (ScheduleApplication.getInstance().isDepartureTimeSortDirection()) {
					ScheduleApplication.getInstance().setDepartureTimeSortDirection(false);
				} else {
					ScheduleApplication.getInstance().setDepartureTimeSortDirection(true);
				}
				if (ScheduleApplication.getInstance().isDepartureTimeSortDirection()) {
					arrowDeparture.setImageResource(R.drawable.yellow_triangle_down);
					llForFlights.removeAllViews();
					sortFlights(dataToFilter, true);
					createNewFlightAdapter();
				} else {
					arrowDeparture.setImageResource(R.drawable.yellow_triangle_up);
					llForFlights.removeAllViews();
					sortFlights(dataToFilter, true);
					createNewFlightAdapter();
				}
				break;
			case R.id.llArrTimeSort:
				ScheduleApplication.getInstance().setSortMode(ScheduleApplication.ARR_TIME_SORT);
				ScheduleApplication.getInstance().setDepartureTimeSortDirection(false);
				ScheduleApplication.getInstance().setTransfersSortDirection(false);
				if (ScheduleApplication.getInstance().isArrivalTimeSortDirection()) {
					ScheduleApplication.getInstance().setArrivalTimeSortDirection(false);

				} else {
					ScheduleApplication.getInstance().setArrivalTimeSortDirection(true);

				}
				if (ScheduleApplication.getInstance().isArrivalTimeSortDirection()) {
					arrowArrival.setImageResource(R.drawable.yellow_triangle_down);
					llForFlights.removeAllViews();
					sortFlights(dataToFilter, true);
					createNewFlightAdapter();
				} else {
					arrowArrival.setImageResource(R.drawable.yellow_triangle_up);
					llForFlights.removeAllViews();
					sortFlights(dataToFilter, true);
					createNewFlightAdapter();
				}
				break;
			case R.id.llTransfersSort:
				ScheduleApplication.getInstance().setSortMode(ScheduleApplication.TRANSFER_SORT);
				ScheduleApplication.getInstance().setDepartureTimeSortDirection(false);
				ScheduleApplication.getInstance().setArrivalTimeSortDirection(false);
				if (ScheduleApplication.getInstance().isTransfersSortDirection()) {
					ScheduleApplication.getInstance().setTransfersSortDirection(false);

				} else {
					ScheduleApplication.getInstance().setTransfersSortDirection(true);

				}
				if (ScheduleApplication.getInstance().isTransfersSortDirection()) {
					arrowTransfer.setImageResource(R.drawable.yellow_triangle_down);
					llForFlights.removeAllViews();
					sortFlights(dataToFilter, true);
					createNewFlightAdapter();
				} else {
					arrowTransfer.setImageResource(R.drawable.yellow_triangle_up);
					llForFlights.removeAllViews();
					sortFlights(dataToFilter, true);
					createNewFlightAdapter();
				}
				break;
			case R.id.btnShowPrices:
				if (getActivity().getResources().getConfiguration().locale.getLanguage().equals("ru")) {
					showRotateHint();
				}
				break;
		}
	}

	/**
	 * The adapter serves only as a row factory. Each getView(i, null, null) builds a new row that
	 * is appended to the LinearLayout, so callers must clear llForFlights first or the rows are
	 * duplicated.
	 */
	private void createNewFlightAdapter() {
		adapterForFlights = new CustomAdapterForFlights(getActivity(), dataToFilter, onItemClickListener);
		for (int i = 0; i < adapterForFlights.getCount(); i++) {
			View item = adapterForFlights.getView(i, null, null);
			llForFlights.addView(item);
		}
	}

	/**
	 * setUrlFlight is evaluated here, which also refreshes urlFlights_Params before the task
	 * starts. Results and errors come back through getterFlightsActions.
	 */
	public void doTimetableRequest() {

		try {
			GetterFlights getFlights = new GetterFlights();
			getFlights.setContext(getActivity());
			getFlights.setGetterFlightsActionsListener(getterFlightsActions);
			getFlights.execute(setUrlFlight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * month is Calendar's 0-based value, so 0 is January. The "MMM" name in the app locale is cut
	 * to three characters and upper-cased, for example 2 in an English locale gives "Mar" and then
	 * "MAR".
	 */
	public String detectMonth(int month) {
		java.util.Calendar tempCalendarMonth = java.util.Calendar.getInstance();
		// From the 1st, so that a shorter month is not rolled over into the next.
		tempCalendarMonth.set(java.util.Calendar.DAY_OF_MONTH, 1);
		tempCalendarMonth.set(java.util.Calendar.MONTH, month);
		String result = "";
		try {
			result = new SimpleDateFormat("MMM", ScheduleApplication.getInstance().getLocale()).format(tempCalendarMonth.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result.length() > 3) {
			result = result.substring(0, 3).toUpperCase();
		} else {
			result = result.toUpperCase();
		}
		return result;

	}

	/**
	 * "MM" gives a two-digit number one higher than the 0-based input, for example 0 gives "01"
	 * and 11 gives "12".
	 */
	public String detectMonthInNumber(int month) {
		java.util.Calendar tempCalendarMonthInNumber = java.util.Calendar.getInstance();
		// From the 1st, so that a shorter month is not rolled over into the next.
		tempCalendarMonthInNumber.set(java.util.Calendar.DAY_OF_MONTH, 1);
		tempCalendarMonthInNumber.set(java.util.Calendar.MONTH, month);
		String result = "";
		try {
			result = new SimpleDateFormat("MM", ScheduleApplication.getInstance().getLocale()).format(tempCalendarMonthInNumber.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result.length() > 3) {
			result = result.substring(0, 3).toUpperCase();
		} else {
			result = result.toUpperCase();
		}
		return result;

	}

	/**
	 * Fields are resolved together by the default lenient Calendar, so an out-of-range day rolls
	 * into the next month. For example, day 31 with month 1 in a non-leap year resolves to the 3rd
	 * of March and returns "03".
	 */
	public String detectDay(int day, int month, int year) {
		java.util.Calendar tempCalendarDay = java.util.Calendar.getInstance();
		tempCalendarDay.set(java.util.Calendar.DAY_OF_MONTH, day);
		tempCalendarDay.set(java.util.Calendar.MONTH, month);
		tempCalendarDay.set(java.util.Calendar.YEAR, year);
		String result = "";
		try {
			result = new SimpleDateFormat("dd", ScheduleApplication.getInstance().getLocale()).format(tempCalendarDay.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Replaces only the displayed list; dataToFilterOriginal is kept for the next filtering. The
	 * list is sorted with the current mode first. When the list is empty, the old rows stay in
	 * llForFlights but are hidden behind the empty-filter message.
	 */
	public void setFilteredDataToAdapter(ArrayList<CustomDataForSchedule> c) {

		dataToFilter = c;
		sortFlights(dataToFilter, true);
		if (c.size() == 0) {
			llForFlights.setVisibility(View.GONE);
			llForEmptyFilter.setVisibility(View.VISIBLE);
			llHeader.setVisibility(View.INVISIBLE);
		} else {
			llForFlights.setVisibility(View.VISIBLE);
			llForEmptyFilter.setVisibility(View.INVISIBLE);
			llHeader.setVisibility(View.VISIBLE);
			adapterForFlights = new CustomAdapterForFlights(getActivity(), dataToFilter, onItemClickListener);
			llForFlights.removeAllViews();
			for (int i = 0; i < adapterForFlights.getCount(); i++) {
				View item = adapterForFlights.getView(i, null, null);
				llForFlights.addView(item);
			}

			adapterForFlights.notifyDataSetChanged();
		}

	}

	public ScheduleItemToHistory getScheduleItemToHistory() {
		return scheduleItemToHistory;
	}

	public void setScheduleItemToHistory(ScheduleItemToHistory scheduleItemToHistory) {
		this.scheduleItemToHistory = scheduleItemToHistory;
	}

	/**
	 * Returns the unfiltered list from the last load, so each filtering starts from the full set.
	 */
	public ArrayList<CustomDataForSchedule> getDataForFilter() {
		return dataToFilterOriginal;
	}

	public CustomAirline[] getAirlines() {
		return airlines;
	}

	public void setAirlines(CustomAirline[] airlines) {
		this.airlines = airlines;
	}

	public CustomAirport[] getDepartureAirports() {
		return departureAirports;
	}

	public void setDepartureAirports(CustomAirport[] departureAirports) {
		this.departureAirports = departureAirports;
	}

	public CustomAirport[] getArrivalAirports() {
		return arrivalAirports;
	}

	public void setArrivalAirports(CustomAirport[] arrivalAirports) {
		this.arrivalAirports = arrivalAirports;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getDepStartTime() {
		return depStartTime;
	}

	public void setDepStartTime(int depStartTime) {
		this.depStartTime = depStartTime;
	}

	public int getDepEndTime() {
		return depEndTime;
	}

	public void setDepEndTime(int depEndTime) {
		this.depEndTime = depEndTime;
	}

	public int getArrStartTime() {
		return arrStartTime;
	}

	public void setArrStartTime(int arrStartTime) {
		this.arrStartTime = arrStartTime;
	}

	public int getArrEndTime() {
		return arrEndTime;
	}

	public void setArrEndTime(int arrEndTime) {
		this.arrEndTime = arrEndTime;
	}

	public int getFilter_state() {
		return filter_state;
	}

	public void setFilter_state(int filter_state) {
		this.filter_state = filter_state;
	}

	/**
	 * Callback object given to GetterFlights and ParseChedule. It owns the progress dialog and
	 * routes every load result and error into this fragment's views.
	 */
	public GetterFlightsActions getterFlightsActions = new GetterFlightsActions() {
		ProgressDialog pdFlights;

		@Override
		public void showDialog() {
			// The Handler binds to the calling thread's Looper, so creating and showing the dialog
			// waits until that Looper runs the posted task.
			Handler handlerForFlights = new Handler();
			handlerForFlights.post(new Runnable() {
				@Override
				public void run() {
					pdFlights = new ProgressDialog(getActivity());
					pdFlights.setMessage(getResources().getString(R.string.progress_flights));
					pdFlights.setCancelable(true);
					pdFlights.show();
				}
			});
		}

		@Override
		public void dismissDialog() {
			// Dismisses the dialog created by the posted task in showDialog.
			pdFlights.dismiss();
		}

		@Override
		public void createAdapterForFlights(ArrayList<CustomDataForSchedule> itemLocal) {
			// The displayed list and the original are the same object here, so the in-place sort
			// reorders both. The host's action buttons are shown only when the load returned at
			// least one flight.
			dataToFilterOriginal = itemLocal;
			dataToFilter = dataToFilterOriginal;
			sortFlights(dataToFilter, true);
			llForFlights.removeAllViews();
			if (dataToFilterOriginal.size() != 0) {
				((DrawerActivity) getActivity()).setAcbButtonsVisible();
			} else {
				((DrawerActivity) getActivity()).setAcbButtonsInvisible();
			}

			createNewFlightAdapter();

		}

		@Override
		public void changeAdapterForFlights() {
			if (adapterForFlights != null) {
				adapterForFlights.notifyDataSetChanged();
			}
		}

		@Override
		public void checkContaining() {

			// If Flight exists set any other views to view
			if (adapterForFlights != null) {
				if (adapterForFlights.isEmpty()) {
					llForFlights.setVisibility(View.GONE);
					llForInfo.setVisibility(View.VISIBLE);
					llHeader.setVisibility(View.INVISIBLE);
				} else {
					llForFlights.setVisibility(View.VISIBLE);
					llForInfo.setVisibility(View.INVISIBLE);
					llHeader.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public String getUrlFlightWithParams() {
			// Same base and query as setUrlFlight, but without the lang parameter.
			return "http://xn--90abkldor4ah.xn--p1ai/api/v2/air/time_tables?" + urlFlights_Params + "&mapp=1";
		}

		@Override
		public int getLastDayOfWeek() {
			return lastDayOfWeek;
		}

		@Override
		public void saveDataOfSchedule(String dataOfSchedule) {
			// The stored text is what checkSameItemInHistory later returns in onCreateView for the
			// same route and date.
			dataFlights = dataOfSchedule;
			scheduleItemToHistory.addToHistory(dataFlights);
		}

		// Methods for Filter Activity and Autocomplete Activity
		@Override
		public void sentDataForFilter(CustomAirline[] airlinesList, CustomAirport[] departureAirportList, CustomAirport[] arrivalAirportList) {
			setFilter_state(3);
			setAirlines(airlinesList);
			setDepartureAirports(departureAirportList);
			setArrivalAirports(arrivalAirportList);
			setMode(4);
			setDepStartTime(0);
			setDepEndTime(24);
			setArrStartTime(0);
			setArrEndTime(24);
		}

		// Methods when error occures
		@Override
		public void showFailureWhileLoading() {

			showEmptySearchResultsMessage();
			llForFlights.setVisibility(View.GONE);
			llNoResults.setVisibility(View.VISIBLE);
			llHeader.setVisibility(View.INVISIBLE);
		}

		@Override
		public void showError() {

			showErrorsMessage();
			llForFlights.setVisibility(View.GONE);
			llNoResults.setVisibility(View.VISIBLE);
			llHeader.setVisibility(View.INVISIBLE);
		}

	};

	// Intent for Detailed Activity
	public OnClickListener onItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each row carries its flight in its tag. It is serialized to JSON with Gson and sent
			// together with the search start date.
			CustomDataForSchedule cs = (CustomDataForSchedule) v.getTag();

			Intent in = new Intent(getActivity(), DetailedTimetableActivity.class);
			in.putExtra("CustomDataForSchedule", new Gson().toJson(cs));
			in.putExtra("start_dt", start_date.getMyDateString());
			startActivity(in);

		}
	};

	/**
	 * Reads the shared sort mode and direction. The active column shows the down arrow with the
	 * ascending comparator when its direction is true, and the up arrow with the descending
	 * comparator when false; the other two columns show circles. Sorting happens in place, and
	 * with needSort false only the icons change. An unknown mode changes nothing.
	 */
	private void sortFlights(ArrayList<CustomDataForSchedule> data, boolean needSort) {
		switch (ScheduleApplication.getInstance().getSortMode()) {
			case ScheduleApplication.DEP_TIME_SORT:
				if (ScheduleApplication.getInstance().isDepartureTimeSortDirection()) {
					arrowDeparture.setImageResource(R.drawable.yellow_triangle_down);
					arrowArrival.setImageResource(R.drawable.pleasant_circle);
					arrowTransfer.setImageResource(R.drawable.pleasant_circle);
					if (needSort)
						Collections.sort(data, new DepartureTimeAscendingComporator());
				} else {
					arrowDeparture.setImageResource(R.drawable.yellow_triangle_up);
					arrowArrival.setImageResource(R.drawable.pleasant_circle);
					arrowTransfer.setImageResource(R.drawable.pleasant_circle);
					if (needSort)
						Collections.sort(data, new DepartureTimeDescendingComporator());
				}
				break;
			case ScheduleApplication.TRANSFER_SORT:
				if (ScheduleApplication.getInstance().isTransfersSortDirection()) {

					arrowTransfer.setImageResource(R.drawable.yellow_triangle_down);
					arrowDeparture.setImageResource(R.drawable.pleasant_circle);
					arrowArrival.setImageResource(R.drawable.pleasant_circle);
					if (needSort)
						Collections.sort(data, new TransferAscendingComparator());
				} else {
					arrowTransfer.setImageResource(R.drawable.yellow_triangle_up);
					arrowDeparture.setImageResource(R.drawable.pleasant_circle);
					arrowArrival.setImageResource(R.drawable.pleasant_circle);
					if (needSort)
						Collections.sort(data, new TransferDescendingComparator());
				}
				break;
			case ScheduleApplication.ARR_TIME_SORT:
				if (ScheduleApplication.getInstance().isArrivalTimeSortDirection()) {
					arrowArrival.setImageResource(R.drawable.yellow_triangle_down);
					arrowDeparture.setImageResource(R.drawable.pleasant_circle);
					arrowTransfer.setImageResource(R.drawable.pleasant_circle);
					if (needSort)
						Collections.sort(data, new ArrivalTimeAscendingComporator());
				} else {
					arrowArrival.setImageResource(R.drawable.yellow_triangle_up);
					arrowDeparture.setImageResource(R.drawable.pleasant_circle);
					arrowTransfer.setImageResource(R.drawable.pleasant_circle);
					if (needSort)
						Collections.sort(data, new ArrivalTimeDescendingComporator());
				}
				break;
		}
	}

	public RotateHint getRotateHint() {
		return rotateHint;
	}

	public void setRotateHint(RotateHint rotateHint) {
		this.rotateHint = rotateHint;
	}

	/**
	 * A null hint, which is the case outside the "ru" locale, throws here and the exception is
	 * swallowed. setHintShown runs only when showHints returns normally, so the hint is never
	 * marked shown without being displayed.
	 */
	public void showRotateHint() {
		try {
			rotateHint.showHints();
			ScheduleApplication.getInstance().setHintShown();
		} catch (NullPointerException e) {
		}
	}

	/**
	 * The alert cannot be dismissed by back or an outside tap; only its single button cancels it.
	 */
	private void showInternetAlertMessage() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.netAlertTitle)).setMessage(getResources().getString(R.string.netAlertText)).setCancelable(false)
					.setNegativeButton(getResources().getString(R.string.netAlertOk), new DialogInterface.OnClickListener() {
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

	private void showEmptySearchResultsMessage() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.netAlertTitle)).setMessage(getResources().getString(R.string.netNoResultsText))
					.setCancelable(false).setNegativeButton(getResources().getString(R.string.netAlertOk), new DialogInterface.OnClickListener() {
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
	 * Same dialog shape as the two messages above, but with the general error text, used by
	 * showError.
	 */
	private void showErrorsMessage() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.netAlertTitle)).setMessage(getResources().getString(R.string.netErrorText)).setCancelable(false)
					.setNegativeButton(getResources().getString(R.string.netAlertOk), new DialogInterface.OnClickListener() {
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

	public TimetableFilterListener getTimetableFilterListener() {
		return timetableFilterListener;
	}

	public void setTimetableFilterListener(TimetableFilterListener timetableFilterListener) {
		this.timetableFilterListener = timetableFilterListener;
	}

}
