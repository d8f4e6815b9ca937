/*
 * Tests that run the HTTP getter classes against the test server and assert on what their
 * listeners receive. Each test sets up a getter and a recording listener, executes a URL and waits
 * for a callback that marks the end. The timetable and city tests reuse ModelRulesTest's Schedule
 * and Cities recorders, and the flight test uses an inline listener. The assertions then check the
 * parsed data or the exact order of the callbacks.
 */
package com.melvotor.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melvotor.android.httpgetters.GetterCities;
import com.melvotor.android.httpgetters.GetterFlight;
import com.melvotor.android.httpgetters.GetterFlights;
import com.melvotor.android.interfaces.GetterFlightActions;
import com.melvotor.android.modelcustom.CustomDataForSchedule;
import com.melvotor.android.modelresponse.FlightData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The network getters against the API replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GettersTest extends AppTestBase {

    /**
     * The base of the timetable query; timeTable appends from, to, start_dt and fixed mapp and
     * lang parameters.
     */
    static final String TIME_TABLES = "http://xn--90abkldor4ah.xn--p1ai/api/v2/air/time_tables?";

    static ModelRulesTest.Schedule timeTable(String from, String to) {
        ModelRulesTest.Schedule schedule = new ModelRulesTest.Schedule();
        GetterFlights getter = new GetterFlights();
        getter.setContext(RuntimeEnvironment.getApplication());
        getter.setGetterFlightsActionsListener(schedule);
        // substring(5) turns yyyy-MM-dd into MM-dd, so the request carries the month and day
        // without the year; lang=en makes the city names come back in English.
        getter.execute(TIME_TABLES + "from=" + from + "&to=" + to + "&start_dt=" + TimetableTest.nextTuesday().substring(5) + "&mapp=1&lang=en");
        // dismissDialog is recorded on every outcome these tests expect, so it marks the end, and
        // the full call list is read right after.
        waitFor(() -> schedule.calls.contains("dismissDialog"));
        return schedule;
    }

    @Test
    public void popularCitiesReachTheListener() {
        ModelRulesTest.Cities cities = new ModelRulesTest.Cities();
        GetterCities getter = new GetterCities();
        getter.setContext(RuntimeEnvironment.getApplication());
        getter.setGetterCitiesActionsListener(cities);
        getter.execute("http://schedule.example/api/v1/getpopularplace?lang=ru");
        waitFor(() -> cities.calls.contains("dismissDialog"));

        // The popular-places list returns ten cities, and asking in Russian puts the Russian name
        // of the first one in getName_ru.
        assertEquals(10, cities.cities.size());
        assertEquals("Москва", cities.cities.get(0).getName_ru());
    }

    @Test
    public void timeTableKeepsTheFlightsOfThatWeekday() {
        ModelRulesTest.Schedule schedule = timeTable("MOW", "LED");

        List<String> flights = new ArrayList<>();
        for (CustomDataForSchedule row : schedule.rows) {
            // Airline and number are joined with no space, so SU and 6 give "SU6".
            flights.add(row.getMarketing_airline() + row.getFlight_number());
        }
        // S7 1005 flies at the weekend and UT 377 on Monday, Wednesday and Friday.
        assertEquals(List.of("SU6", "SU18"), flights);
        assertEquals("Moscow", schedule.rows.get(0).getCity_from_en());
        // The filter data lists a single airport, SVO.
        assertEquals(1, schedule.from.length);
        assertEquals("SVO", schedule.from[0].getIATA());
    }

    @Test
    public void unknownPlaceIsAnErrorAndARouteWithoutFlightsHasNoResults() {
        // Both requests show the dialog first. An unknown place ends in showError, while a known
        // route with no flights ends in showFailureWhileLoading.
        assertEquals(List.of("showDialog", "dismissDialog", "showError"), timeTable("MOW", "ZZZ").calls);
        assertEquals(List.of("showDialog", "dismissDialog", "showFailureWhileLoading"), timeTable("LED", "KZN").calls);
    }

    @Test
    public void flightByCodeReachesTheListener() {
        // A one-element array lets the anonymous listener store its result, since a captured local
        // must be effectively final.
        FlightData[] received = new FlightData[1];
        GetterFlight getter = new GetterFlight();
        getter.setGetterFlightActionsListener(new GetterFlightActions() {
            public void showDialog() { }
            public void dismissDialog() { }
            public void showError() { }
            public void onFlightReceive(FlightData flightData) { received[0] = flightData; }
            public void setContext(Context context) { }
            public void showFailureWhileLoading() { }
        });
        getter.execute("http://schedule.example/api/v2/air/flights/SU-1473?lang=ru");
        // onFlightReceive is the only callback that stores anything, so the test waits until it
        // has run.
        waitFor(() -> received[0] != null);

        assertEquals(1473, received[0].getFlight().getFlight_number());
        assertEquals("Новосибирск", received[0].getOrigin().getCity().getName());
        // The flight's first transfer begins at SVO.
        assertEquals("SVO", received[0].getFlight().getTransfers()[0].getIata_from());
    }
}
