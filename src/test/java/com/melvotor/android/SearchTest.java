/*
 * Drives the search screen of a started DrawerActivity through its widgets as a user would. It
 * types into the two AutoCompleteTextView fields, picks dropdown rows and taps the geo, calendar
 * and Search buttons, then reads the shown fragment, the saved last search and the latest alert.
 * The static helpers field, type, pick, search and alert are shared with TimetableTest, which
 * builds its timetables through them. alert reads the latest dialog and also clears it, so each
 * check sees only the alert raised since the previous one. The calendar tests launch
 * CalendarActivity from the intent the drawer fired, then feed its result back to the drawer.
 */
package com.melvotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvotor.android.adapters.CustomAdapterForFuzzyCities;
import com.melvotor.android.model.LastSearchTimetableParams;
import com.melvotor.android.modelcustom.CustomCity;
import com.obnonix.caldroidwithblackjackandhookers.DatesGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The search screen: cities by typing, server search and location, the date, and Search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    /**
     * The generic findViewById result is cast to AutoCompleteTextView at this call, so an id of
     * some other view type fails here with ClassCastException.
     */
    static AutoCompleteTextView field(DrawerActivity drawer, int id) {
        return drawer.findViewById(id);
    }

    static void type(AutoCompleteTextView field, String text) {
        // setText replaces the whole text in one change, so the field's text watchers see the full
        // string at once rather than one letter at a time.
        field.setText(text);
        // The condition holds from the start, so this never blocks on a state; callers await the
        // field's outcome with their own waitFor.
        waitFor(() -> true);
    }

    /** Picks the dropdown's row as a tap on it does. */
    static void pick(AutoCompleteTextView field, int position) {
        // The listener is called directly with no parent and no view, and position doubles as the
        // id, so the handler must work from the position alone; a field with no listener set gives
        // NullPointerException here.
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    static void search(DrawerActivity drawer) {
        // A layout without this button returns null from findViewById and fails here with
        // NullPointerException.
        drawer.findViewById(R.id.btnSearchTimetable).performClick();
        waitFor(() -> true);
    }

    static String alert() {
        // getLatestDialog keeps the last dialog shown until reset, even after it is dismissed, so
        // it is cleared right after reading to keep the next call from seeing the same alert.
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowAlertDialog.reset();
        // Null means no dialog was shown since the last reset; the cast fails if the latest dialog
        // was not an AlertDialog.
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    @Test
    public void typedCitiesAreOfferedAndTakenAndSearchOpensTheTimetable() {
        DrawerActivity drawer = startApp();
        AutoCompleteTextView departure = field(drawer, R.id.actvDeparture);
        AutoCompleteTextView arrival = field(drawer, R.id.actvArrival);

        // More than three letters that leave one popular city take it by themselves.
        type(departure, "Mosc");
        // No row is picked: the wait ends only once the autofill has replaced the typed text with
        // the upper-cased city name.
        waitFor(() -> departure.getText().toString().equals("MOSCOW"));

        type(arrival, "Pr");
        // Two letters are too few for the autofill, so the dropdown is filtered instead and the
        // wait is for exactly one offered city.
        waitFor(() -> arrival.getAdapter().getCount() == 1);
        // The adapter's items are CustomCity objects, and the check reads the IATA code rather
        // than the displayed name.
        assertEquals("PRG", ((CustomCity) arrival.getAdapter().getItem(0)).getIATA());
        pick(arrival, 0);
        // Picking the row writes the upper-cased name into the field, the same form the autofill
        // gave the departure.
        assertEquals("PRAGUE", arrival.getText().toString());

        search(drawer);
        // The fragment swap after Search completes later, so the check waits for a
        // TimetableFragment under the drawer's fragment tag.
        waitFor(() -> StartTest.shown(drawer) instanceof TimetableFragment);
        assertEquals("MOW", ((TextView) drawer.getActionBar().getCustomView().findViewById(R.id.acb_origin_label)).getText());
        // The last search is stored as JSON and read back with the app's own Gson, so this checks
        // exactly what a later start would restore.
        LastSearchTimetableParams last = ScheduleApplication.getInstance().getGson().fromJson(
                ScheduleApplication.getInstance().loadLastTimetable(), LastSearchTimetableParams.class);
        assertEquals("PRG", last.getLastArrivalCity());
        assertEquals("Prague", last.getLastArrivalCity_en());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()), last.getLastDate());
        assertEquals("PRG", drawer.getLastCityTo());
    }

    @Test
    public void aCityNoPopularOneMatchesIsSearchedOnTheServer() {
        DrawerActivity drawer = startApp();
        AutoCompleteTextView departure = field(drawer, R.id.actvDeparture);
        AutoCompleteTextView arrival = field(drawer, R.id.actvArrival);

        type(departure, "Murm");
        // The server's answer swaps in a CustomAdapterForFuzzyCities, so the adapter's class, not
        // its row count, shows that the reply arrived.
        waitFor(() -> departure.getAdapter() instanceof CustomAdapterForFuzzyCities);
        // The server list's first row is MMK, but no pick follows, so the field keeps only the
        // typed text.
        assertEquals("MMK", ((CustomCity) departure.getAdapter().getItem(0)).getIATA());
        type(arrival, "Kazan");
        waitFor(() -> arrival.getText().toString().equals("KAZAN"));

        // The typed name is taken from the server's list on Search.
        search(drawer);
        waitFor(() -> StartTest.shown(drawer) instanceof TimetableFragment);
        // The departure was never picked, so MMK can only come from matching the typed text
        // against the server's list when Search ran.
        assertEquals("MMK", drawer.getLastCityFrom());
        assertEquals("KZN", drawer.getLastCityTo());
    }

    @Test
    public void theGeoButtonTakesTheNearestCityOrSaysThereIsNoLocation() {
        // Both permissions are granted before startApp, so the screen has them from its first
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DrawerActivity drawer = startApp();
        AutoCompleteTextView departure = field(drawer, R.id.actvDeparture);

        drawer.findViewById(R.id.ivGeoBtn).performClick();
        // No location has been simulated yet, so the first tap can only raise the no-location
        // alert.
        assertEquals(drawer.getString(R.string.alertNoGeo), alert());

        // A network-provider location near Saint Petersburg; the test expects that city as the
        // nearest one.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(59.94);
        here.setLongitude(30.31);
        LocationManager locations = (LocationManager) drawer.getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the location to the registered listeners and keeps it as the last known
        // one.
        shadowOf(locations).simulateLocation(here);
        // The first tap may not fill the city, so taps repeat until the field shows it or 10000 ms
        // pass. Running out of time surfaces as the plain mismatch in the assertion after the
        // loop.
        long end = System.currentTimeMillis() + 10000;
        do {
            drawer.findViewById(R.id.ivGeoBtn).performClick();
            waitFor(() -> true);
        } while (!departure.getText().toString().equals("SAINT PETERSBURG") && System.currentTimeMillis() < end);
        assertEquals("SAINT PETERSBURG", departure.getText().toString());

        // Leaving the search screen stops the fixes.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        // Position 2 opens FavoritesFragment, per the position-to-screen table in StartTest.
        TimetableTest.pickDrawerEntry(drawer, 2);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theCalendarReturnsALaterDayOnly() {
        DrawerActivity drawer = startApp();
        // The tap only records the started intent. The test launches it itself and keeps the
        // request to route the result back later.
        drawer.findViewById(R.id.btnCalendar).performClick();
        Intent request = shadowOf(drawer).getNextStartedActivity();
        CalendarActivity calendar = launch(CalendarActivity.class, request);

        TabHost tabs = calendar.findViewById(android.R.id.tabhost);
        // Twelve month tabs, the first titled with this month's standalone English name from the
        // LLLL pattern.
        assertEquals(12, tabs.getTabWidget().getChildCount());
        String thisMonth = new SimpleDateFormat("LLLL", Locale.ENGLISH).format(new Date());
        assertEquals(thisMonth, ((TextView) tabs.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).getText().toString());
        GridView weekdays = calendar.findViewById(R.id.weekday_gridview);
        assertEquals(7, weekdays.getAdapter().getCount());

        ViewPager pager = calendar.findViewById(R.id.months_pager);
        Calendar yesterday = Calendar.getInstance();
        // On the 1st there is no earlier day in this month's grid, so the past-day check is
        // skipped.
        if (yesterday.get(Calendar.DAY_OF_MONTH) > 1) {
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            clickDay(pager, yesterday);
            // A past day is refused and the calendar stays open.
            assertFalse(calendar.isFinishing());
        }

        // A day next month, on the pager's second page.
        pager.setCurrentItem(1);
        waitFor(() -> true);
        Calendar target = Calendar.getInstance();
        target.add(Calendar.MONTH, 1);
        // Day 20 exists in every month, so adding a month and then setting the day never rolls
        // over; from 31 January, for instance, the add gives 28 or 29 February and the set gives
        // 20 February.
        target.set(Calendar.DAY_OF_MONTH, 20);
        clickDay(pager, target);
        // A later day is accepted: the calendar finishes and its result intent carries the date as
        // yyyy-MM-dd under RETURN_DATE.
        assertTrue(calendar.isFinishing());
        Intent result = shadowOf(calendar).getResultIntent();
        String picked = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(target.getTime());
        assertEquals(picked, result.getStringExtra(CalendarActivity.RETURN_DATE));

        // Delivers the result to the drawer as onActivityResult would, with the original request
        // so the request code matches.
        shadowOf(drawer).receiveResult(request, shadowOf(calendar).getResultCode(), result);
        // The expected label is built by ParseDate itself, so the test follows that class's button
        // format instead of fixing one of its own.
        assertEquals(new com.melvotor.android.model.ParseDate(picked).getCalendarButtonText(),
                ((TextView) drawer.findViewById(R.id.tvDate)).getText().toString());
    }

    @Test
    public void theCalendarOpensWithoutADateAndIsBuiltAgainWhenRecreated() {
        startApp();
        // The plain intent carries no date extra; setup runs the activity from create through
        // resume.
        ActivityController<CalendarActivity> calendar = Robolectric.buildActivity(CalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)).setup();
        // recreate destroys the activity and builds a new one, so the checks below run on the new
        // instance's views.
        calendar.recreate();
        waitFor(() -> true);
        TabHost tabs = calendar.get().findViewById(android.R.id.tabhost);
        assertEquals(12, tabs.getTabWidget().getChildCount());

        // A cell that showed a hidden or past day shows this month's last day like any other.
        ViewPager pager = calendar.get().findViewById(R.id.months_pager);
        GridView grid = pager.getChildAt(0).findViewById(R.id.calendar_gridview);
        DatesGridAdapter month = (DatesGridAdapter) grid.getAdapter();
        // Cell 0's view is passed back as the convertView for the month's last cell, so any state
        // set for cell 0 must be set again for that cell.
        View first = month.getView(0, null, grid);
        TextView last = (TextView) month.getView(month.getCount() - 1, first, grid);
        assertEquals(View.VISIBLE, last.getVisibility());
        assertEquals(calendar.get().getColor(R.color.caldroid_black), last.getCurrentTextColor());

        // A page change scrolls its tab 100 ms later; the screen is left before that.
        pager.setCurrentItem(2);
        // The screen is torn down right after the page change, then idleFor runs the main looper
        // past the 100 ms delay; the test passes if the late tab scroll does not throw.
        calendar.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Clicks the day's cell in the month grid that holds it. */
    static void clickDay(ViewPager pager, Calendar day) {
        // Only pages the ViewPager has built as children are searched, by default the current one
        // and its neighbours; a day on a page not yet built ends in the AssertionError.
        for (int page = 0; page < pager.getChildCount(); page++) {
            GridView grid = pager.getChildAt(page).findViewById(R.id.calendar_gridview);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Calendar cell = Calendar.getInstance();
                // Each grid item is a Date, and only year, month and day are compared, so the time
                // of day plays no part.
                cell.setTime((Date) grid.getAdapter().getItem(i));
                if (cell.get(Calendar.YEAR) == day.get(Calendar.YEAR) && cell.get(Calendar.MONTH) == day.get(Calendar.MONTH)
                        && cell.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                    // The first child is passed as the clicked view whatever the cell, so the
                    // grid's listener has to act on position i, not on the view.
                    grid.performItemClick(grid.getChildAt(0), i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no cell for the day");
    }

    @Test
    public void searchWarnsOfMissingOrSameCitiesAndOfNoInternet() {
        DrawerActivity drawer = startApp();
        AutoCompleteTextView departure = field(drawer, R.id.actvDeparture);
        AutoCompleteTextView arrival = field(drawer, R.id.actvArrival);

        // Both fields are empty, so the general missing-city alert comes first.
        search(drawer);
        assertEquals(drawer.getString(R.string.alertEmptyIATA), alert());
        type(departure, "Mosc");
        waitFor(() -> departure.getText().toString().equals("MOSCOW"));
        search(drawer);
        // With the departure set, the alert names the missing arrival.
        assertEquals(drawer.getString(R.string.alertEmptyIATAArrival), alert());
        type(arrival, "Mosc");
        waitFor(() -> arrival.getText().toString().equals("MOSCOW"));
        search(drawer);
        // Both fields hold Moscow, so the same-cities rule fires before any request is made.
        assertEquals(drawer.getString(R.string.alertSameCities), alert());
        // Clearing only the departure must give its own alert, the mirror of the arrival case
        // above.
        type(departure, "");
        search(drawer);
        assertEquals(drawer.getString(R.string.alertEmptyIATADeparture), alert());

        ConnectivityManager connectivity = (ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the cities pass every check, yet Search stops at the no-internet
        // alert and the timetable never appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search(drawer);
        assertEquals(drawer.getString(R.string.netAlertText), alert());
        assertFalse(StartTest.shown(drawer) instanceof TimetableFragment);
    }
}
