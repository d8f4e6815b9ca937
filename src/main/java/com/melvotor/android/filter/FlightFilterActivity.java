/*
 * Lets the user narrow a list of schedules by transfers, time, airport and airline, one tab at a
 * time, and sends the narrowed list and the chosen settings back to the caller. The start intent
 * carries the schedules as a JSON array, the previous settings and the tab to open. onCreate hands
 * those settings to four fragments as arguments and checks one tab. Each tab swaps its fragment
 * into a single container, while this activity keeps all four instances so their values outlive
 * tab switches. Clear resets all four fragments, and Apply runs the transfer, time, airport and
 * airline filters in that order, each on the previous output.
 */
package com.melvotor.android.filter;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;
import com.melvotor.android.modelcustom.CustomAirline;
import com.melvotor.android.modelcustom.CustomAirport;
import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.ArrayList;
import java.util.Arrays;

public class FlightFilterActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Keys of the incoming settings extras, copied into the fragments' arguments; the four time
     * keys are the same strings TimeFilterFragment reads, so renaming one side only makes the
     * fragment fall back to 0 and 24.
     */
    private static final String TRANSFER_MODE = "Transfer mode";
    private static final String DEPARTURE_START_TIME = "Departure Start Time";
    private static final String DEPARTURE_END_TIME = "Departure End Time";
    private static final String ARRIVAL_START_TIME = "Arrival Start Time";
    private static final String ARRIVAL_END_TIME = "Arrival End Time";
    private static final String DEPARTURE_AIRPORTS_FOR_FILTER = "Departure airports for filter";
    private static final String ARRIVAL_AIRPORTS_FOR_FILTER = "Arrival airports for filter";
    private static final String AIRLINES_FOR_FILTER = "Airlines for filter";

    /**
     * Keys of the result extras written by Apply; the caller has to read them with exactly these
     * strings.
     */
    private static final String FILTERED_DATA = "Filtered data";
    private static final String FILTER_STATE = "Filter state";
    private static final String FILTERED_MODE = "Filtered mode";
    private static final String FILTERED_DEPARTURE_START_TIME = "Filtered Departure Start Time";
    private static final String FILTERED_DEPARTURE_END_TIME = "Filtered Departure End Time";
    private static final String FILTERED_ARRIVAL_START_TIME = "Filtered Arrival Start Time";
    private static final String FILTERED_ARRIVAL_END_TIME = "Filtered Arrival End Time";
    private static final String FILTERED_DEPARTURE_AIRPORTS_FOR_FILTER = "Filtered Departure airports for filter";
    private static final String FILTERED_ARRIVAL_AIRPORTS_FOR_FILTER = "Filtered Arrival airports for filter";
    private static final String FILTERED_AIRLINES_FOR_FILTER = "Filtered Airlines for filter";

    /**
     * Extra naming the tab to open: 1 transfers, 2 time, 3 airports, 4 airlines, as switched on in
     * setActiveFilter.
     */
    private static final String STATE = "State";

    /**
     * Extra holding the schedules as a JSON array of CustomDataForSchedule.
     */
    private static final String DATA_FOR_FILTER = "Data for filter";

    /**
     * Passed to setResult as the result code by both Up and Apply, so the caller can only tell
     * them apart by whether the result intent is null.
     */
    private static final int FILTER_INTENT = 66;

    /**
     * Full list parsed in onCreate; it is the first input of the filter chain in Apply.
     */
    private ArrayList<CustomDataForSchedule> dataToFilter;
    /**
     * Number of the tab last opened, kept in 1..4 by onCheckedChanged and returned with the
     * result.
     */
    private int filter_state;

    private ToggleButton filterTransferBtn, filterTimeBtn, filterAirlineBtn, filterAirportBtn;

    private FragmentManager frgManager = getFragmentManager();

    /**
     * One instance per tab, made once in initFragments; because the instances stay referenced
     * here, values the user set in a tab survive another tab replacing it, and Clear and Apply can
     * reach all four.
     */
    private TransferFilterFragment transferFilterFragment;
    private TimeFilterFragment timeFilterFragment;
    private AirportFilterFragment airportFilterFragment;
    private AirlineFilterFragment airlineFilterFragment;

    private RelativeLayout clearBtn, applyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracker from the application object, used in onResume to send a screen view.
        tracker = ((ScheduleApplication) getApplication()).getDefaultTracker();
        super.onCreate(savedInstanceState);

        // Layout, data, fragments and tabs are set up on every creation, a recreation from saved
        // state too, and so is the ad below.
        setContentView(R.layout.flight_filter_layout);
        String tempData = getIntent().getStringExtra(DATA_FOR_FILTER);
        // The extra must hold a JSON array: Gson returns null for a missing string and
        // Arrays.asList then throws; the copy into an ArrayList gives the filters the list type
        // they take.
        dataToFilter = new ArrayList<CustomDataForSchedule>(Arrays.asList(ScheduleApplication.getInstance().getGson().fromJson(tempData, CustomDataForSchedule[].class)));
        // With no extra the airports tab, number 3, is opened.
        filter_state = getIntent().getIntExtra(STATE, 3);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        initFragments();
        initButtons();

        //init adview
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        // The ad view lives inside ad_layout, and the listener below makes that layout visible
        // only once an ad has loaded.
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adLayout != null)
                    adLayout.setVisibility(View.VISIBLE);

                super.onAdLoaded();
            }
        });
        //load ad request
        adView.loadAd(adRequest);

    }


    private AdView adView;
    private LinearLayout adLayout;
    private Tracker tracker;

    @Override
    protected void onResume() {
        // A screen view hit is sent on every resume, not only on the first creation.
        tracker.setScreenName(getResources().getString(R.string.com_melvotor_android_filter_FlightFilterActivity));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
        // The ad view is paused, resumed and destroyed with the activity; the null checks cover
        // lifecycle calls made while it is not set.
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
    private void initFragments() {
//init main fragments containers with data

        transferFilterFragment = new TransferFilterFragment();
        timeFilterFragment = new TimeFilterFragment();
        airportFilterFragment = new AirportFilterFragment();
        airlineFilterFragment = new AirlineFilterFragment();

        Bundle dataTransfers = new Bundle();
        // Defaults mean no restriction: mode 4 makes TransferFilter keep every schedule, and 0 to
        // 24 covers the whole range of the time seek bars.
        dataTransfers.putInt(TRANSFER_MODE, getIntent().getIntExtra(TRANSFER_MODE, 4));
        transferFilterFragment.setArguments(dataTransfers);

        Bundle dataTime = new Bundle();
        dataTime.putInt(DEPARTURE_START_TIME, getIntent().getIntExtra(DEPARTURE_START_TIME, 0));
        dataTime.putInt(DEPARTURE_END_TIME, getIntent().getIntExtra(DEPARTURE_END_TIME, 24));
        dataTime.putInt(ARRIVAL_START_TIME, getIntent().getIntExtra(ARRIVAL_START_TIME, 0));
        dataTime.putInt(ARRIVAL_END_TIME, getIntent().getIntExtra(ARRIVAL_END_TIME, 24));
        timeFilterFragment.setArguments(dataTime);

        Bundle dataAirports = new Bundle();
        // Airport and airline selections travel as JSON strings and are passed on unchanged; a
        // missing extra stores null in the arguments.
        dataAirports.putString(DEPARTURE_AIRPORTS_FOR_FILTER, getIntent().getStringExtra(DEPARTURE_AIRPORTS_FOR_FILTER));
        dataAirports.putString(ARRIVAL_AIRPORTS_FOR_FILTER, getIntent().getStringExtra(ARRIVAL_AIRPORTS_FOR_FILTER));
        airportFilterFragment.setArguments(dataAirports);

        Bundle dataAirlines = new Bundle();
        dataAirlines.putString(AIRLINES_FOR_FILTER, getIntent().getStringExtra(AIRLINES_FOR_FILTER));
        airlineFilterFragment.setArguments(dataAirlines);
    }

    private void initButtons() {
//init main button menu
        filterTransferBtn = (ToggleButton) findViewById(R.id.filterTransferBtn);
        filterTimeBtn = (ToggleButton) findViewById(R.id.filterTimeBtn);
        filterAirportBtn = (ToggleButton) findViewById(R.id.filterAirportBtn);
        filterAirlineBtn = (ToggleButton) findViewById(R.id.filterAirlineBtn);

        filterTransferBtn.setOnCheckedChangeListener(this);
        filterTimeBtn.setOnCheckedChangeListener(this);
        filterAirportBtn.setOnCheckedChangeListener(this);
        filterAirlineBtn.setOnCheckedChangeListener(this);

        // The listeners are registered first, so checking the start tab here fires
        // onCheckedChanged, which commits that tab's fragment; this is also why initFragments has
        // to run before initButtons.
        setActiveFilter(filter_state);

        clearBtn = (RelativeLayout) findViewById(R.id.rl_btn_Clear);
        applyBtn = (RelativeLayout) findViewById(R.id.rl_btn_Apply);

        clearBtn.setOnClickListener(this);
        applyBtn.setOnClickListener(this);
    }

    private void setActiveFilter(int state) {
//set active current filter menu
        switch (state) {
            case 1: {
                filterTransferBtn.setChecked(true);
                // The checked tab is disabled so that tapping it again cannot uncheck it and leave
                // no tab selected; a state outside 1..4 checks no tab and puts no fragment in the
                // container.
                filterTransferBtn.setEnabled(false);
                break;
            }
            case 2: {

                filterTimeBtn.setChecked(true);
                filterTimeBtn.setEnabled(false);
                break;
            }
            case 3: {
                filterAirportBtn.setChecked(true);
                filterAirportBtn.setEnabled(false);
                break;
            }
            case 4: {
                filterAirlineBtn.setChecked(true);
                filterAirlineBtn.setEnabled(false);
                break;
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
//init close current activity in action bar
        switch (item.getItemId()) {

            // Up returns no intent, under the same result code that Apply uses.
            case android.R.id.home: {
                setResult(FILTER_INTENT, null);
                finish();

                break;
            }
        }
        // False is returned even after Home has been handled.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
//init main menu buttons and set current needed fragment
        switch (v.getId()) {
            case R.id.filterTransferBtn: {
                // Only the check event acts; unchecking the other tabs below calls this method
                // again with isChecked false, and those calls fall straight to break.
                if (isChecked) {

                    filter_state = 1;
                    filterTimeBtn.setChecked(false);
                    filterAirportBtn.setChecked(false);
                    filterAirlineBtn.setChecked(false);


                    // The newly checked tab is disabled and the others enabled, so exactly one tab
                    // is locked at a time.
                    filterTransferBtn.setEnabled(false);
                    filterTimeBtn.setEnabled(true);
                    filterAirportBtn.setEnabled(true);
                    filterAirlineBtn.setEnabled(true);

                    // replace removes whichever tab fragment is in the container and shows this
                    // one; the instance itself stays in its field.
                    frgManager.beginTransaction()
                            .replace(R.id.llFilterFragmentLayout, transferFilterFragment)
                            .commit();
                }
                break;
            }
            case R.id.filterTimeBtn: {
                if (isChecked) {

                    filter_state = 2;
                    filterTransferBtn.setChecked(false);
                    filterAirportBtn.setChecked(false);
                    filterAirlineBtn.setChecked(false);

                    filterTimeBtn.setEnabled(false);
                    filterTransferBtn.setEnabled(true);
                    filterAirportBtn.setEnabled(true);
                    filterAirlineBtn.setEnabled(true);

                    frgManager.beginTransaction()
                            .replace(R.id.llFilterFragmentLayout, timeFilterFragment)
                            .commit();
                }
                break;
            }
            case R.id.filterAirportBtn: {
                if (isChecked) {

                    filter_state = 3;
                    filterTransferBtn.setChecked(false);
                    filterTimeBtn.setChecked(false);
                    filterAirlineBtn.setChecked(false);


                    filterAirportBtn.setEnabled(false);
                    filterTransferBtn.setEnabled(true);
                    filterTimeBtn.setEnabled(true);
                    filterAirlineBtn.setEnabled(true);

                    frgManager.beginTransaction()
                            .replace(R.id.llFilterFragmentLayout, airportFilterFragment)
                            .commit();
                }
                break;
            }
            case R.id.filterAirlineBtn: {
                if (isChecked) {

                    filter_state = 4;
                    filterTransferBtn.setChecked(false);
                    filterTimeBtn.setChecked(false);
                    filterAirportBtn.setChecked(false);

                    filterAirlineBtn.setEnabled(false);
                    filterTransferBtn.setEnabled(true);
                    filterTimeBtn.setEnabled(true);
                    filterAirportBtn.setEnabled(true);

                    frgManager.beginTransaction()
                            .replace(R.id.llFilterFragmentLayout, airlineFilterFragment)
                            .commit();
                }
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_btn_Clear: {

                // Clear sets the returned tab number back to 3, the same default onCreate uses,
                // without changing the visible tab.
                filter_state = 3;

                //clear transfers
                transferFilterFragment.setMode(4);
                transferFilterFragment.refresh();

                //clear time
                timeFilterFragment.setDepartureStartTime(0);
                timeFilterFragment.setDepartureEndTime(24);
                timeFilterFragment.setArrivalStartTime(0);
                timeFilterFragment.setArrivalEndTime(24);
                timeFilterFragment.refresh();

                //clear airlines
                CustomAirline[] tempAirline = airlineFilterFragment.getCustomAirlines();
                for (int i = 0; i < tempAirline.length; i++) {
                    tempAirline[i].setChecked(true);
                }
                airlineFilterFragment.setCustomAirlines(tempAirline);
                airlineFilterFragment.refresh();

                //clear airports
                CustomAirport[] tempDepAirport = airportFilterFragment.getCustomDepartureAirports();
                for (int i = 0; i < tempDepAirport.length; i++) {
                    tempDepAirport[i].setChecked(true);
                }
                airportFilterFragment.setCustomDepartureAirports(tempDepAirport);
                CustomAirport[] tempArrAirport = airportFilterFragment.getCustomArrivalAirports();
                for (int i = 0; i < tempArrAirport.length; i++) {
                    tempArrAirport[i].setChecked(true);
                }
                airportFilterFragment.setCustomArrivalAirports(tempArrAirport);
                airportFilterFragment.refresh();
                break;
            }
            case R.id.rl_btn_Apply: {
                // Each filter takes the previous one's output. For example, with mode 1 only
                // direct trips reach TimeFilter, and only those within the hour ranges reach the
                // airport step.
                TransferFilter transferFilter = new TransferFilter(dataToFilter, transferFilterFragment.getMode());
                TimeFilter timeFilter = new TimeFilter(transferFilter.getFilteredSchedule(), timeFilterFragment.getDepartureStartTime(), timeFilterFragment.getDepartureEndTime(), timeFilterFragment.getArrivalStartTime(), timeFilterFragment.getArrivalEndTime());
                AirportFilter airportFilter = new AirportFilter(timeFilter.getFilteredSchedule(), airportFilterFragment.getCustomDepartureAirports(), airportFilterFragment.getCustomArrivalAirports());
                AirlineFilter airlineFilter = new AirlineFilter(airportFilter.getFilteredSchedule(), airlineFilterFragment.getCustomAirlines());

                ArrayList<CustomDataForSchedule> filteredSchedule = airlineFilter.getFilteredSchedule();
                // The array is sized to the result so toArray fills it in place, giving Gson a
                // plain array that matches the CustomDataForSchedule[] type used to parse the
                // incoming data.
                CustomDataForSchedule[] filteredArray = filteredSchedule.toArray(new CustomDataForSchedule[filteredSchedule.size()]);

                Intent intent = new Intent();
                intent.putExtra(FILTERED_DATA, new Gson().toJson(filteredArray));
                intent.putExtra(FILTER_STATE, filter_state);
                // Besides the list, every current setting is returned, including the airline and
                // airport arrays with each entry's checked flag.
                intent.putExtra(FILTERED_MODE, transferFilterFragment.getMode());
                intent.putExtra(FILTERED_DEPARTURE_START_TIME, timeFilterFragment.getDepartureStartTime());
                intent.putExtra(FILTERED_DEPARTURE_END_TIME, timeFilterFragment.getDepartureEndTime());
                intent.putExtra(FILTERED_ARRIVAL_START_TIME, timeFilterFragment.getArrivalStartTime());
                intent.putExtra(FILTERED_ARRIVAL_END_TIME, timeFilterFragment.getArrivalEndTime());
                intent.putExtra(FILTERED_AIRLINES_FOR_FILTER, new Gson().toJson(airlineFilterFragment.getCustomAirlines()));
                intent.putExtra(FILTERED_DEPARTURE_AIRPORTS_FOR_FILTER, new Gson().toJson(airportFilterFragment.getCustomDepartureAirports()));
                intent.putExtra(FILTERED_ARRIVAL_AIRPORTS_FOR_FILTER, new Gson().toJson(airportFilterFragment.getCustomArrivalAirports()));
                setResult(FILTER_INTENT, intent);
                finish();
                break;
            }
        }

    }

}
