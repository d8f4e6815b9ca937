/*
 * Drives the timetable screen end to end. A search is either restored from a saved last search and
 * opened through drawer entry 1, or typed through SearchTest's helpers. loaded then waits for
 * rows, the no-results or info panel, or an alert. Rows are read as children of llForFlights by
 * view id, and the details, booking and promo screens are launched from the intents each tap
 * records. State outlives single steps: the latest dialog and toast stay until reset, saved
 * history survives restartApp, and offline means a null active network for the rest of the test.
 */
package com.melvotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotor.android.model.LastSearchTimetableParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The timetable of a route and date, its rows, details, booking and links. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest extends AppTestBase {

    /**
     * Steps forward a day at a time, so it returns today on a Tuesday and otherwise one of the
     * next six days. Repeated calls in one test agree unless the date changes between them.
     */
    static String nextTuesday() {
        Calendar day = Calendar.getInstance();
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
    }

    /** Starts the app with a saved last search and opens the drawer's "Last timetable". */
    static DrawerActivity openLastTimetable(String from, String fromName, String to, String toName) {
        LastSearchTimetableParams last = new LastSearchTimetableParams();
        last.setLastDepartureCity(from);
        last.setLastDepartureCity_en(fromName);
        // The English and Russian names get the same text, so the assertions hold in either
        // language.
        last.setLastDepartureCity_ru(fromName);
        last.setLastArrivalCity(to);
        last.setLastArrivalCity_en(toName);
        last.setLastArrivalCity_ru(toName);
        last.setLastDate(nextTuesday());
        // Saved as JSON before startApp, so the drawer offers the last search from its first
        // start.
        ScheduleApplication.getInstance().saveLastTimetable(ScheduleApplication.getInstance().getGson().toJson(last));
        DrawerActivity drawer = startApp();
        // Drawer entry 1 is the last search, the row StartTest reads the saved codes from.
        pickDrawerEntry(drawer, 1);
        return loaded(drawer);
    }

    /** Opens the drawer and taps the entry, as a person does. */
    static void pickDrawerEntry(DrawerActivity drawer, int position) {
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        // Opened without animation; the wait still confirms the open state before the tap.
        layout.openDrawer(Gravity.START, false);
        waitFor(() -> layout.isDrawerOpen(Gravity.START));
        ListView list = (ListView) drawer.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The click carries no view, so the drawer's handler must act on the position alone.
        list.performItemClick(null, position, position);
        // The tap starts the drawer's closing slide; it ends here at once.
        layout.closeDrawer(Gravity.START, false);
        waitFor(() -> true);
    }

    /** Waits until the timetable shows rows, a panel or an alert. */
    static DrawerActivity loaded(DrawerActivity drawer) {
        // llForFlights can be missing while fragments are swapped, so the null check must come
        // before the cast. The wait ends on any non-empty rows, a visible no-results or info
        // panel, or an open alert.
        waitFor(() -> drawer.findViewById(R.id.llForFlights) != null
                && (((LinearLayout) drawer.findViewById(R.id.llForFlights)).getChildCount() > 0
                || drawer.findViewById(R.id.llNoResults).getVisibility() == View.VISIBLE
                || drawer.findViewById(R.id.llForInfo).getVisibility() == View.VISIBLE
                || alertShown()));
        return drawer;
    }

    static LinearLayout rows(DrawerActivity drawer) {
        return drawer.findViewById(R.id.llForFlights);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Flight numbers in screen order, the measure used for both sorting and row presence.
     */
    static List<String> flights(DrawerActivity drawer) {
        List<String> flights = new ArrayList<>();
        for (int i = 0; i < rows(drawer).getChildCount(); i++) {
            flights.add(text(rows(drawer).getChildAt(i), R.id.tvlvFlight));
        }
        return flights;
    }

    static boolean alertShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // ProgressDialog extends AlertDialog, so it is excluded to keep a loading spinner from
        // counting as a finished load with an alert.
        return latest instanceof AlertDialog && !(latest instanceof ProgressDialog);
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's null network stays in force for the rest of the test, including any
        // activities launched later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void rowsShowTheFlightsOfTheDayUnderTheRouteHeader() {
        DrawerActivity drawer = openLastTimetable("MOW", "Moscow", "LED", "Saint Petersburg");

        // Two flights in departure order; the first row's fields are read one by one below.
        assertEquals(List.of("SU 6", "SU 18"), flights(drawer));
        View first = rows(drawer).getChildAt(0);
        assertEquals("07", text(first, R.id.tvlvDepartureHour));
        assertEquals("30", text(first, R.id.tvlvDepartureMinute));
        assertEquals("SVO", text(first, R.id.tvlvDepartureIATA));
        assertEquals("08", text(first, R.id.tvlvArrivalHour));
        // 07:30 plus 1h 25m gives 08:55, which agrees with the arrival hour 08 checked above.
        assertEquals("1h 25m", text(first, R.id.tvWayTime));
        assertEquals("4500", text(first, R.id.tvPrice));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rlDirect).getVisibility());
        // The header shows the route loaded at start.
        assertEquals("MOW", text(drawer.getActionBar().getCustomView(), R.id.acb_origin_label));
    }

    /** Starts the app and searches today's timetable of the typed route. */
    static DrawerActivity searchToday(String from, String to) {
        DrawerActivity drawer = startApp();
        AutoCompleteTextView departure = drawer.findViewById(R.id.actvDeparture);
        AutoCompleteTextView arrival = drawer.findViewById(R.id.actvArrival);
        SearchTest.type(departure, from);
        // The autofill may lengthen the departure into a full upper-cased name, or the typed text
        // may already be the whole name; either case ends the wait.
        waitFor(() -> departure.getText().toString().equalsIgnoreCase(from) || departure.getText().length() > from.length());
        SearchTest.type(arrival, to);
        // The arrival must grow past the typed text, so it relies on the single-match autofill.
        waitFor(() -> arrival.getText().length() > to.length());
        SearchTest.search(drawer);
        return loaded(drawer);
    }

    @Test
    public void theHeaderShowsTheRouteAndDateAndAddsTheRouteToFavouritesOnce() {
        DrawerActivity drawer = searchToday("Mosc", "Sain");
        View header = drawer.getActionBar().getCustomView();
        assertEquals("MOW", text(header, R.id.acb_origin_label));
        assertEquals("LED", text(header, R.id.acb_departure_label));
        // The header's day label is today's two-digit day of the month.
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(new Date()), text(header, R.id.acb_day_label));
        assertEquals(View.VISIBLE, header.findViewById(R.id.acb_filter_btn).getVisibility());
        View favorite = header.findViewById(R.id.acb_fav_btn);
        assertEquals(View.VISIBLE, favorite.getVisibility());

        favorite.performClick();
        assertEquals(drawer.getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        // The second tap only toasts that no adding is needed, and the stored favourites stay at
        // one.
        favorite.performClick();
        assertEquals(drawer.getString(R.string.no_need_to_add__to_favorites), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ScheduleApplication.getInstance().getFavorites().size());
        ListView drawerList = (ListView) drawer.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The drawer's counter on row 2 updates at once.
        assertEquals("1", text(drawerList.getAdapter().getView(2, null, drawerList), R.id.tvFavoriteCounter));
    }

    @Test
    public void noFlightsServerErrorAndOfflineEachShowTheirAlert() {
        DrawerActivity drawer = openLastTimetable("LED", "Saint Petersburg", "KZN", "Kazan");
        assertEquals(drawer.getString(R.string.netNoResultsText), SearchTest.alert());
        // A route without flights shows both the no-results alert and the no-results panel.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.llNoResults).getVisibility());

        drawer = openLastTimetable("MOW", "Moscow", "ZZZ", "Nowhere");
        // ZZZ gets the server-error text, not the no-results one.
        assertEquals(drawer.getString(R.string.netErrorText), SearchTest.alert());

        goOffline();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://timetable-site.example/city2city/20DECMOWLED"));
        // The route link goes to a new drawer while offline, so the load stops at the no-internet
        // alert.
        loaded(launch(DrawerActivity.class, link));
        assertEquals(drawer.getString(R.string.netAlertText), SearchTest.alert());
    }

    @Test
    public void aLoadedTimetableIsKeptInHistoryAndServedFromThere() {
        openLastTimetable("MOW", "Moscow", "LED", "Saint Petersburg");
        assertEquals(1, ScheduleApplication.getInstance().getHistory().size());
        // One history entry, whose data carries the searched date as its start_dt.
        assertEquals(nextTuesday(), ScheduleApplication.getInstance().getHistory().get(0).getData().getStart_dt());

        // Opened again, the same route and date come from history: no request, so no progress.
        restartApp();
        DrawerActivity again = startApp();
        // Cleared after the start, so only dialogs from the reopen count; null after the load
        // means no progress dialog opened.
        ShadowDialog.reset();
        pickDrawerEntry(again, 1);
        loaded(again);
        assertEquals(List.of("SU 6", "SU 18"), flights(again));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sortingByDepartureArrivalAndTransfersTogglesItsDirection() {
        DrawerActivity drawer = openLastTimetable("OVB", "Novosibirsk", "LED", "Saint Petersburg");
        // After loading, the rows follow departure order.
        assertEquals(List.of("SU 1477", "S7 2555", "SU 1473"), flights(drawer));

        // Arrival starts out ascending, so its first tap turns it.
        drawer.findViewById(R.id.llArrTimeSort).performClick();
        assertEquals(List.of("S7 2555", "SU 1473", "SU 1477"), flights(drawer));
        ImageView arrow = drawer.findViewById(R.id.arrowArr);
        // The arrow's drawable resource shows the direction: up after the first tap, down after
        // the second.
        assertEquals(R.drawable.yellow_triangle_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        drawer.findViewById(R.id.llArrTimeSort).performClick();
        assertEquals(List.of("SU 1477", "SU 1473", "S7 2555"), flights(drawer));
        assertEquals(R.drawable.yellow_triangle_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        drawer.findViewById(R.id.llTransfersSort).performClick();
        // One transfers tap puts SU 1477 last and a second puts it first, so its transfer count
        // differs from the other two flights'.
        assertEquals("SU 1477", flights(drawer).get(2));
        drawer.findViewById(R.id.llTransfersSort).performClick();
        assertEquals("SU 1477", flights(drawer).get(0));

        drawer.findViewById(R.id.llDepTimeSort).performClick();
        // Departure sort restores the loading order.
        assertEquals(List.of("SU 1477", "S7 2555", "SU 1473"), flights(drawer));
    }

    @Test
    public void aRowWithoutPriceAsksTheServer() {
        DrawerActivity drawer = openLastTimetable("OVB", "Novosibirsk", "LED", "Saint Petersburg");
        // Rows 1 and 2 arrive without prices that later replies fill, so both are awaited before
        // either is read.
        waitFor(() -> !text(rows(drawer).getChildAt(2), R.id.tvPrice).isEmpty()
                && !text(rows(drawer).getChildAt(1), R.id.tvPrice).isEmpty());
        assertEquals("12400", text(rows(drawer).getChildAt(2), R.id.tvPrice));
        assertEquals("-----", text(rows(drawer).getChildAt(1), R.id.tvPrice));
    }

    static DetailedTimetableActivity openDetails(DrawerActivity drawer, int row) {
        // The click goes to the row's mask view, and the intent it starts is then launched as the
        // details screen.
        rows(drawer).getChildAt(row).findViewById(R.id.item_mask_view).performClick();
        return launch(DetailedTimetableActivity.class, shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void aTappedRowOpensTheFlightWithItsLegsAndWeekDays() {
        DrawerActivity drawer = openLastTimetable("OVB", "Novosibirsk", "LED", "Saint Petersburg");
        // Row 2 is SU 1473, the flight with one transfer.
        DetailedTimetableActivity details = openDetails(drawer, 2);

        assertEquals("SU 1473", text(details.getWindow().getDecorView(), R.id.tvlvFlightInDetailed));
        assertEquals("01 JANUARY 2026", ((TextView) details.findViewById(R.id.tvFromTime)).getText().toString());
        assertEquals(R.drawable.day_of_week_shape_green,
                shadowOf(details.findViewById(R.id.tvSun).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, details.findViewById(R.id.llTransfer).getVisibility());
        // One transfer: the first transfer block shows and the second stays gone.
        assertEquals(View.GONE, details.findViewById(R.id.llTransferSecond).getVisibility());
        assertEquals("Moscow", ((TextView) details.findViewById(R.id.tvCityOfTransfer)).getText().toString());
        // The 1h 10min wait runs from the first leg's 15:55 landing to the second leg's 17:05
        // departure.
        assertEquals("1h 10min", ((TextView) details.findViewById(R.id.tvTransferTime)).getText().toString());
        assertEquals("11:40", ((TextView) details.findViewById(R.id.tvFromTimeDetailed)).getText().toString());
        assertEquals("15:55", ((TextView) details.findViewById(R.id.tvToTimeDetailed)).getText().toString());
        assertEquals("17:05", ((TextView) details.findViewById(R.id.tvFromTimeDetailedSecond)).getText().toString());
        assertEquals("SAINT PETERSBURG", ((TextView) details.findViewById(R.id.tvCityToDetailedSecond)).getText().toString());
        // Book stays hidden in this run, unlike the ru-qualified test, where it is shown and
        // clicked.
        assertEquals(View.GONE, details.findViewById(R.id.btnBook).getVisibility());
    }

    @Test
    @Config(qualifiers = "ru")
    public void bookHandsTheSearchToTheBookingAppOrShowsThePromo() {
        DrawerActivity drawer = openLastTimetable("MOW", "Москва", "LED", "Санкт-Петербург");
        DetailedTimetableActivity details = openDetails(drawer, 0);

        details.findViewById(R.id.btnBook).performClick();
        Intent booking = shadowOf(details).getNextStartedActivity();
        // The intent targets the booking app's search action and carries the origin code and the
        // saved date.
        assertEquals("com.tvoibilet.android.ACTION_SEARCH", booking.getAction());
        assertEquals("MOW", booking.getStringExtra("IATA_ORIGIN"));
        assertEquals(nextTuesday(), booking.getStringExtra("DATE"));

        // With activity checks on, a start that no installed activity resolves fails, so the same
        // tap falls back to PromoActivity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        details.findViewById(R.id.btnBook).performClick();
        Intent promo = shadowOf(details).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), promo.getComponent().getClassName());

        // Turned off again so the promo screen can start its store intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        PromoActivity promoActivity = launch(PromoActivity.class, promo);
        promoActivity.findViewById(R.id.btnGP).performClick();
        Intent store = shadowOf(promoActivity).getNextStartedActivity();
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void linksOpenARouteTimetableOrAFlight() {
        startApp();
        Calendar day = Calendar.getInstance();
        // Route links carry the day as upper-cased English ddMMM followed by the two codes.
        String ddMMM = new SimpleDateFormat("ddMMM", Locale.ENGLISH).format(day.getTime()).toUpperCase();
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("http://timetable-site.example/city2city/" + ddMMM + "MOWLED"));
        DrawerActivity drawer = loaded(launch(DrawerActivity.class, route));
        assertTrue(StartTest.shown(drawer) instanceof TimetableFragment);
        assertEquals("MOW", drawer.getLastCityFrom());
        // The drawer keeps the link's day in yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime()), drawer.getLastDate());
        assertFalse(flights(drawer).isEmpty());

        Intent flight = new Intent(Intent.ACTION_VIEW, Uri.parse("http://flight-finder.example/flights/SU-1473"));
        DrawerActivity fromLink = launch(DrawerActivity.class, flight);
        // A flight link makes the drawer start the details screen instead of showing a timetable.
        Intent details = nextStarted(fromLink);
        DetailedTimetableActivity shown = launch(DetailedTimetableActivity.class, details);
        assertEquals("SU 1473", ((TextView) shown.findViewById(R.id.tvlvFlightInDetailed)).getText().toString());
        assertEquals("NOVOSIBIRSK", ((TextView) shown.findViewById(R.id.tvCityFromDetailed)).getText().toString());
    }

    @Test
    public void aTimetableShownWhenTheScreenIsRecreatedIsBuiltAgain() {
        openLastTimetable("MOW", "Moscow", "LED", "Saint Petersburg");
        // A controller is needed so that this start can later be rebuilt with recreate.
        ActivityController<DrawerActivity> drawer = startAppController();
        pickDrawerEntry(drawer.get(), 1);
        loaded(drawer.get());
        drawer.recreate();
        waitFor(() -> true);
        // After recreate, the new instance shows the search field.
        assertTrue(drawer.get().findViewById(R.id.actvDeparture).isShown());
    }

    @Test
    @Config(qualifiers = "ru")
    public void theShowPricesButtonShowsTheRotateHintOnce() {
        DrawerActivity drawer = openLastTimetable("MOW", "Москва", "LED", "Санкт-Петербург");
        View showPrices = drawer.findViewById(R.id.show_prices_layout);
        assertEquals(View.VISIBLE, showPrices.getVisibility());

        // The tap shows the rotate hint's popup, marks the hint as shown app-wide, hides the
        // button and hands orientation to the sensor.
        drawer.findViewById(R.id.btnShowPrices).performClick();
        TimetableFragment timetable = (TimetableFragment) StartTest.shown(drawer);
        assertTrue(timetable.getRotateHint().getPopupWindow().isShowing());
        // The flag lives in ScheduleApplication, so it outlasts this screen and keeps the hint to
        // a single showing.
        assertTrue(ScheduleApplication.getInstance().isHintShown());
        assertEquals(View.GONE, showPrices.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, drawer.getRequestedOrientation());
    }
}
