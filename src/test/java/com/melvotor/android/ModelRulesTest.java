/*
 * Tests of the rules the app's data rests on: parsing schedules and city lists, and keeping
 * history and favourites in ScheduleApplication. ParseChedule and ParseCities report through
 * listener interfaces. The Schedule and Cities recorders here log the status callbacks in order
 * and store the data callbacks in fields. FilterTest, GettersTest and FavoritesHistoryTest reuse
 * these recorders and the SCHEDULE text. Tests assert on both the parsed values and the exact
 * callback order, including on failure paths.
 */
package com.melvotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.melvotor.android.interfaces.GetterCitiesActions;
import com.melvotor.android.interfaces.GetterFlightsActions;
import com.melvotor.android.interfaces.GetterFuzzySearchActions;
import com.melvotor.android.model.Favorites;
import com.melvotor.android.model.ParseChedule;
import com.melvotor.android.model.ParseCities;
import com.melvotor.android.modelcustom.CustomAirline;
import com.melvotor.android.modelcustom.CustomAirport;
import com.melvotor.android.modelcustom.CustomCity;
import com.melvotor.android.modelcustom.CustomDataForSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The rules the jobs rest on: parsing schedules and cities, history and favourites. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    // 2026-12-15 is a Tuesday. SU 6 flies on weekdays, S7 1005 only at the weekend, SU 1477 has
    // two transfers.
    static final String SCHEDULE = """
            {"status":{"code":"ok"},"data":{"origin":"OVB","destination":"LED","start_dt":"2026-12-15",
             "flights":[
              {"marketing_airline":"SU","flight_number":6,"origin":"OVB","destination":"LED",
               "start_dt":"2026-12-15T07:30:00Z","end_dt":"2026-12-15T08:55:00Z","duration":85,"price":4500,
               "days":"mon=>true,tue=>true,wed=>true,thu=>true,fri=>true,sat=>false,sun=>false",
               "effective_dt":"2026-01-01T00:00:00Z","discontinue_dt":"2027-12-31T00:00:00Z","transfers":[]},
              {"marketing_airline":"S7","flight_number":1005,"origin":"OVB","destination":"LED",
               "start_dt":"2026-12-15T10:15:00Z","end_dt":"2026-12-15T11:45:00Z","duration":90,"price":0,
               "days":"mon=>false,tue=>false,wed=>false,thu=>false,fri=>false,sat=>true,sun=>true",
               "effective_dt":"2026-01-01T00:00:00Z","discontinue_dt":"2027-12-31T00:00:00Z","transfers":[]},
              {"marketing_airline":"SU","flight_number":1477,"origin":"OVB","destination":"LED",
               "start_dt":"2026-12-15T02:10:00Z","end_dt":"2026-12-15T11:45:00Z","duration":575,"price":0,
               "days":"mon=>true,tue=>true,wed=>true,thu=>true,fri=>true,sat=>true,sun=>true",
               "effective_dt":"2026-01-01T00:00:00Z","discontinue_dt":"2027-12-31T00:00:00Z",
               "transfers":[
                {"iata_from":"SVX","iata_to":"SVX","wait_time":90,"start_dt":"2026-12-15T03:50:00Z","end_dt":"2026-12-15T05:20:00Z"},
                {"iata_from":"SVO","iata_to":"SVO","wait_time":130,"start_dt":"2026-12-15T07:40:00Z","end_dt":"2026-12-15T09:50:00Z"}]}],
             "directories":{
              "places":{
               "OVB":{"nom":{"ru":"Толмачёво","en":"Tolmachevo"},"city":{"ru":"Новосибирск","en":"Novosibirsk"},"country":{"ru":"Россия","en":"Russia"}},
               "LED":{"nom":{"ru":"Пулково","en":"Pulkovo"},"city":{"ru":"Санкт-Петербург","en":"Saint Petersburg"},"country":{"ru":"Россия","en":"Russia"}},
               "SVX":{"nom":{"ru":"Кольцово","en":"Koltsovo"},"city":{"ru":"Екатеринбург","en":"Yekaterinburg"},"country":{"ru":"Россия","en":"Russia"}}},
              "airlines":{"SU":{"name":"Aeroflot"},"S7":{"name":"S7 Airlines"}}}}}
            """;

    /**
     * Two cities: MOW with names in both languages, and XXX whose Russian name and country are
     * blank. The plain list keeps both, while fuzzy search returns only MOW.
     */
    static final String CITIES = """
            {"status":{"code":"ok"},"data":[
             {"iata":"MOW","name":{"ru":"Москва","en":"Moscow"},"country_name":{"ru":"Россия","en":"Russia"}},
             {"iata":"XXX","name":{"ru":"","en":"Nowhere"},"country_name":{"ru":"","en":""}}]}
            """;

    /** Records what ParseChedule reports. */
    static class Schedule implements GetterFlightsActions {
        /**
         * Only status callbacks go into calls, in the order they arrive; data callbacks store into
         * the fields below and are left out of calls.
         */
        final List<String> calls = new ArrayList<>();
        ArrayList<CustomDataForSchedule> rows;
        CustomAirline[] airlines;
        CustomAirport[] from, to;
        String saved;

        public void showError() { calls.add("showError"); }
        public void dismissDialog() { calls.add("dismissDialog"); }
        public void showDialog() { calls.add("showDialog"); }
        public void createAdapterForFlights(ArrayList<CustomDataForSchedule> list) { rows = list; }
        public void saveDataOfSchedule(String data) { saved = data; }
        public void checkContaining() { calls.add("checkContaining"); }
        public String getUrlFlightWithParams() { return null; }
        public void changeAdapterForFlights() { }
        /**
         * The parser keeps only flights that run on this weekday, which is why the weekend-only S7
         * 1005 is dropped.
         */
        public int getLastDayOfWeek() { return Calendar.TUESDAY; }
        public void showFailureWhileLoading() { calls.add("showFailureWhileLoading"); }
        public void sentDataForFilter(CustomAirline[] companies, CustomAirport[] arrivalAirports,
                CustomAirport[] departureAirports) {
            airlines = companies;
            from = arrivalAirports;
            to = departureAirports;
        }
    }

    /**
     * isLoading true stands for a fresh load, which saves the response and dismisses the dialog;
     * false, as for an entry opened from history, does neither.
     */
    static Schedule parse(String response, boolean isLoading) {
        Schedule schedule = new Schedule();
        new ParseChedule(RuntimeEnvironment.getApplication()).doSchedule(response, schedule, isLoading);
        return schedule;
    }

    @Test
    public void scheduleKeepsTheFlightsOfTheWeekdayWithTheirTransfersAndDirectories() {
        Schedule schedule = parse(SCHEDULE, true);

        // A fresh load saves the response exactly as received.
        assertEquals(SCHEDULE, schedule.saved);
        // Two of the three flights fly on Tuesday, and they keep the order of the response.
        assertEquals(2, schedule.rows.size());
        CustomDataForSchedule direct = schedule.rows.get(0);
        assertEquals("SU", direct.getMarketing_airline());
        // 07:30 becomes 730: hours times 100 plus minutes.
        assertEquals(730, direct.getStart_dt_time_int());
        assertEquals(0, direct.getAmount_of_transfers());
        // The plain city getter returns the Russian name, while the _en getters return the English
        // one.
        assertEquals("Новосибирск", direct.getCity_from());
        assertEquals("Pulkovo", direct.getAirport_to_en());
        CustomDataForSchedule twoChanges = schedule.rows.get(1);
        assertEquals(2, twoChanges.getAmount_of_transfers());
        // The wait times come from the transfers in order: 90 minutes at SVX, then 130 at SVO.
        assertEquals(90, twoChanges.getWait_time_first_int());
        assertEquals(130, twoChanges.getWait_time_second_int());
        // The change city is looked up in the places directory under the first transfer's code,
        // SVX.
        assertEquals("Екатеринбург", twoChanges.getCity_change());
        // The first transfer's end time, 05:20, is given as HH:mm.
        assertEquals("05:20", twoChanges.getChange_time_to());
        // Only the airline that flies on Tuesday reaches the filter.
        assertEquals(1, schedule.airlines.length);
        assertEquals("Aeroflot", schedule.airlines[0].getName());
        assertEquals("Tolmachevo", schedule.from[0].getNom_en());
        // checkContaining comes before dismissDialog, and no error callback follows it.
        assertEquals(List.of("checkContaining", "dismissDialog"), schedule.calls);
    }

    @Test
    public void scheduleFromHistoryIsNotSavedAgain() {
        Schedule schedule = parse(SCHEDULE, false);
        assertNull(schedule.saved);
        // From history, nothing is saved and the dialog is not dismissed, so checkContaining is
        // the only call.
        assertEquals(List.of("checkContaining"), schedule.calls);
    }

    @Test
    public void scheduleErrorsEndInTheirOwnCallbacks() {
        Schedule badStatus = parse("{\"status\":{\"code\":\"error\"}}", true);
        // A non-ok status dismisses the dialog, reports showError and builds no rows.
        assertEquals(List.of("dismissDialog", "showError"), badStatus.calls);
        assertNull(badStatus.rows);

        Schedule broken = parse("{\"status\":", true);
        // Text that is not valid JSON ends in showFailureWhileLoading instead of showError.
        assertEquals(List.of("dismissDialog", "showFailureWhileLoading"), broken.calls);

        Schedule noFlights = parse("{\"status\":{\"code\":\"ok\"},\"data\":{\"origin\":\"MOW\"}}", true);
        // An ok status without flights is also treated as a failure while loading.
        assertEquals(List.of("dismissDialog", "showFailureWhileLoading"), noFlights.calls);
    }

    /** Records what ParseCities reports. */
    static class Cities implements GetterCitiesActions {
        /**
         * Records the order of the status and adapter calls; the parsed cities and the saved text
         * are kept apart.
         */
        final List<String> calls = new ArrayList<>();
        ArrayList<CustomCity> cities;
        String saved;

        public void showError() { calls.add("showError"); }
        public void dismissDialog() { calls.add("dismissDialog"); }
        public void changeAdapterForCities() { calls.add("changeAdapterForCities"); }
        public void showDialog() { }
        public void createAdapterForCities(ArrayList<String> cities) { }
        public void setContentOfCityAndIATA(ArrayList<String> lowcase, ArrayList<String> iata) { }
        public void saveCities(String data) { saved = data; }
        public void createCustomAdapterForCities(ArrayList<CustomCity> customCities) { cities = customCities; }
    }

    @Test
    public void cityListIsParsedOrReportedAsAnError() {
        Cities ok = new Cities();
        new ParseCities().doListOfCities(CITIES, ok);
        assertEquals(CITIES, ok.saved);
        assertEquals(2, ok.cities.size());
        assertEquals("MOW", ok.cities.get(0).getIATA());
        assertEquals("Москва", ok.cities.get(0).getName_ru());
        assertEquals("Russia", ok.cities.get(0).getCountry_en());
        // A good list refreshes the adapter before the dialog is dismissed.
        assertEquals(List.of("changeAdapterForCities", "dismissDialog"), ok.calls);

        Cities bad = new Cities();
        new ParseCities().doListOfCities("{\"status\":{\"code\":\"error\"}}", bad);
        assertNull(bad.cities);
        assertEquals(List.of("dismissDialog", "showError"), bad.calls);

        Cities empty = new Cities();
        new ParseCities().doListOfCities("", empty);
        // An empty response is reported the same way as a bad status.
        assertEquals(List.of("dismissDialog", "showError"), empty.calls);

        Cities noData = new Cities();
        new ParseCities().doListOfCities("{\"status\":{\"code\":\"ok\"}}", noData);
        assertEquals(List.of("dismissDialog", "showError"), noData.calls);
    }

    @Test
    public void fuzzySearchSkipsCitiesWithoutANameInBothLanguages() {
        ArrayList<CustomCity> found = new ArrayList<>();
        // No AutoCompleteTextView is passed, and the listener only collects what it is given, so
        // found holds every city that was handed on.
        new ParseCities().doListOfCitiesFromFuzzySearchResponce(CITIES, new GetterFuzzySearchActions() {
            public void progressBarOpen(ProgressBar progress) { }
            public void addToAdapterForCities(AutoCompleteTextView with, ArrayList<CustomCity> data) { found.addAll(data); }
            public void progressBarClose(ProgressBar progress) { }
            public void changeAdapterForCities() { }
        }, null);
        assertEquals(1, found.size());
        assertEquals("Moscow", found.get(0).getName_en());
    }

    @Test
    public void historyAddsFindsRemovesAndDropsPastDays() {
        ScheduleApplication app = ScheduleApplication.getInstance();
        String past = SCHEDULE.replace("\"start_dt\":\"2026-12-15\"", "\"start_dt\":\"2020-01-01\"");
        // Adds an entry that lies in the past before the current one, so there is something for
        // the pruning below to drop.
        app.getScheduleItemToHistory().addToHistory(past);
        app.getScheduleItemToHistory().addToHistory(SCHEDULE);
        assertEquals(2, app.getHistory().size());

        // A history entry is found by origin, destination and day; the same route on another day
        // returns null.
        assertNotNull(app.getScheduleItemToHistory().checkSameItemInHistory("OVB", "LED", "2026-12-15"));
        assertNull(app.getScheduleItemToHistory().checkSameItemInHistory("OVB", "LED", "2026-12-16"));

        Calendar today = Calendar.getInstance();
        // At noon on the schedule's own day, only the earlier entry goes, so the time of day does
        // not drop an entry for today.
        today.set(2026, Calendar.DECEMBER, 15, 12, 0);
        app.loadActualHistory(today.getTime());
        assertEquals(1, app.getHistory().size());
        assertEquals("2026-12-15", app.getHistory().get(0).getData().getStart_dt());

        // One day later the remaining entry is in the past too, and the history is left empty.
        today.add(Calendar.DAY_OF_MONTH, 1);
        app.loadActualHistory(today.getTime());
        assertTrue(app.getHistory().isEmpty());

        app.getScheduleItemToHistory().addToHistory(SCHEDULE);
        // removeFlight(0) deletes the first history entry, here the only one.
        app.removeFlight(0);
        assertTrue(app.getHistory().isEmpty());
    }

    static Favorites favorite(String from, String to) {
        // Sets only the two codes; the duplicate check below refuses a second A30 to LED route on
        // these alone.
        Favorites favorite = new Favorites();
        favorite.setDepartureIATA(from);
        favorite.setArrivalIATA(to);
        return favorite;
    }

    @Test
    public void favoritesRefuseTheSameRouteAndKeepThirtyNewestFirst() {
        ScheduleApplication app = ScheduleApplication.getInstance();
        // Adding 31 routes over the cap of 30 drops the oldest, A0.
        for (int i = 0; i < 31; i++) {
            Favorites favorite = favorite("A" + i, "LED");
            app.checkFavorites(favorite);
            app.saveFavorites(favorite);
        }
        assertEquals(30, app.getFavorites().size());
        // Newest first: A30, the last one added, is at index 0 and A1 at index 29.
        assertEquals("A30", app.getFavorites().get(0).getDepartureIATA());
        assertEquals("A1", app.getFavorites().get(29).getDepartureIATA());

        app.checkFavorites(favorite("A30", "LED"));
        // The same route is refused, and saveFavorites then leaves the list at 30.
        assertFalse(app.isNeededToAdd());
        app.saveFavorites(favorite("A30", "LED"));
        assertEquals(30, app.getFavorites().size());

        app.removeFavorites(0);
        // Reloading from storage shows that the removal of A30 was written, which leaves A29
        // first.
        app.loadFavorites();
        assertEquals(29, app.getFavorites().size());
        assertEquals("A29", app.getFavorites().get(0).getDepartureIATA());
    }
}
