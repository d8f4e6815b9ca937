/*
 * Robolectric tests that drive the favourites and history screens the way a user would, after
 * seeding data straight into the ScheduleApplication singleton. Each test starts the app and picks
 * a drawer entry, then reads the rows the list adapter builds. Taps, and swipes made from
 * synthetic touch events, act on those rows. Deletions are checked in memory, in the drawer's
 * counter and again after restartApp, so a change only passes if it was written to storage.
 * History entries are copies of ModelRulesTest's schedule with their day changed.
 */
package com.melvotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotor.android.model.Favorites;
import com.melvotor.android.model.LastSearchTimetableParams;
import com.melvotor.android.model.ParseDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The favourites and history screens, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesHistoryTest extends AppTestBase {

    /**
     * Builds a favourite with both codes and both city spellings, so either locale can show it.
     */
    static void saveFavorite(String from, String fromEn, String fromRu, String to, String toEn, String toRu) {
        Favorites favorite = new Favorites();
        favorite.setDepartureIATA(from);
        favorite.setDepartureCity_en(fromEn);
        favorite.setDepartureCity_ru(fromRu);
        favorite.setArrivalIATA(to);
        favorite.setArrivalCity_en(toEn);
        favorite.setArrivalCity_ru(toRu);
        // checkFavorites runs before saveFavorites because, as ModelRulesTest shows, it sets
        // isNeededToAdd, and saveFavorites then refuses a route that is already stored.
        ScheduleApplication.getInstance().checkFavorites(favorite);
        ScheduleApplication.getInstance().saveFavorites(favorite);
    }

    static DrawerActivity open(int drawerEntry) {
        // Every call starts a fresh activity, so a list opened after seeding is built from the
        // stored data; the tests use entry 2 for favourites and 3 for history.
        DrawerActivity drawer = startApp();
        TimetableTest.pickDrawerEntry(drawer, drawerEntry);
        return drawer;
    }

    static String text(View view, int id) {
        // The cast is unchecked, so the id must name a TextView or a subclass such as the
        // AutoCompleteTextView route fields read later.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Swipes the list's row sideways, most of the way across. */
    static void swipe(ListView list, int row) {
        View child = list.getChildAt(row);
        // Aims at the vertical middle of the row so every event of the gesture stays on that row.
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The gesture starts 5 px from the left edge and moves to half and then nine tenths of the
        // width at 10 ms steps; on a 480 px list that is 5, 240 and 432 px.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, list.getWidth() * 0.5f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, list.getWidth() * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, list.getWidth() * 0.9f, y, 0));
        waitFor(() -> true);
    }

    static String drawerCounter(DrawerActivity drawer) {
        // The navigation drawer fragment's root view is its ListView, so it can be cast and its
        // adapter read directly.
        ListView list = (ListView) drawer.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Position 2 is the favourites entry, the same number open(2) picks; building a fresh row
        // with a null convertView reads the adapter's current count rather than a stale row on
        // screen.
        return text(list.getAdapter().getView(2, null, list), R.id.tvFavoriteCounter);
    }

    @Test
    @Config(qualifiers = "ru")
    public void favouritesShowTheirRoutesInTheLanguageOrTheEmptyPanel() {
        // With nothing saved yet, the favourites screen must show its empty panel instead of rows.
        DrawerActivity empty = open(2);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.llFavEmpty).getVisibility());

        saveFavorite("MOW", "Moscow", "Москва", "LED", "Saint Petersburg", "Санкт-Петербург");
        // A second activity is opened after saving so that the list is built from the stored
        // favourite.
        DrawerActivity drawer = open(2);
        ListView list = drawer.findViewById(R.id.lvFavorites);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("MOW", text(row, R.id.tvFavIATADep));
        assertEquals("LED", text(row, R.id.tvFavIATAArr));
        // The ru qualifier makes the row show the Russian city name, while the codes stay the same
        // in every locale.
        assertEquals("Москва", text(row, R.id.tvFavCityDep));
        assertEquals(View.GONE, drawer.findViewById(R.id.llFavEmpty).getVisibility());
    }

    @Test
    public void aTappedFavouriteOpensTheSearchWithItsRouteAndToday() {
        saveFavorite("MOW", "Moscow", "Москва", "LED", "Saint Petersburg", "Санкт-Петербург");
        DrawerActivity drawer = open(2);
        ListView list = drawer.findViewById(R.id.lvFavorites);
        // performItemClick needs an on-screen child at position 0, which the laid-out list
        // provides.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> StartTest.shown(drawer) instanceof TimetableSearchFragment);

        // Under the default locale the route fields show the English city names in upper case, so
        // "Moscow" becomes "MOSCOW".
        assertEquals("MOSCOW", text(drawer.getWindow().getDecorView(), R.id.actvDeparture));
        assertEquals("SAINT PETERSBURG", text(drawer.getWindow().getDecorView(), R.id.actvArrival));
        // The expected button text is run through ParseDate from today's date, so the test holds
        // on any day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertEquals(new ParseDate(today).getCalendarButtonText(), text(drawer.getWindow().getDecorView(), R.id.tvDate));
    }

    @Test
    public void aSwipedFavouriteIsGoneForGoodAndTheCounterFollows() {
        // Favourites are kept newest first, so after these two saves row 0 is the Prague route and
        // row 1 the LED one.
        saveFavorite("MOW", "Moscow", "Москва", "LED", "Saint Petersburg", "Санкт-Петербург");
        saveFavorite("MOW", "Moscow", "Москва", "PRG", "Prague", "Прага");
        DrawerActivity drawer = open(2);
        assertEquals("2", drawerCounter(drawer));

        // Swiping row 0 removes the Prague favourite, which leaves only LED and takes the drawer
        // counter from "2" to "1".
        swipe(drawer.findViewById(R.id.lvFavorites), 0);
        assertEquals(1, ScheduleApplication.getInstance().getFavorites().size());
        assertEquals("LED", ScheduleApplication.getInstance().getFavorites().get(0).getArrivalIATA());
        assertEquals("1", drawerCounter(drawer));

        // The count is checked after a restart so that the removal must have been saved, not only
        // dropped from memory.
        restartApp();
        assertEquals(1, ScheduleApplication.getInstance().getFavorites().size());
    }

    static String historyEntry(String date) {
        // Only the top-level day has this exact text, because every flight start_dt also carries a
        // time, so flight times stay untouched.
        return ModelRulesTest.SCHEDULE.replace("\"start_dt\":\"2026-12-15\"", "\"start_dt\":\"" + date + "\"");
    }

    @Test
    public void historyShowsPastTimetablesFromTodayOnAndATapOpensOneFromStore() {
        // One entry lies in the past and one in the future; the history list shows only the future
        // one, so its count is 1.
        ScheduleApplication.getInstance().getScheduleItemToHistory().addToHistory(historyEntry("2020-01-07"));
        ScheduleApplication.getInstance().getScheduleItemToHistory().addToHistory(historyEntry(TimetableTest.nextTuesday()));
        DrawerActivity drawer = open(3);
        ListView list = drawer.findViewById(R.id.lv_history);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("OVB", text(row, R.id.tvHisIATADep));
        assertEquals("Saint Petersburg", text(row, R.id.tvHisCityArr));
        // substring(8) of a yyyy-MM-dd string leaves the two-digit day of the month.
        assertEquals(TimetableTest.nextTuesday().substring(8), text(row, R.id.tvHisDay));

        // With the network off, the tapped entry can only be shown from the stored timetable.
        TimetableTest.goOffline();
        list.performItemClick(list.getChildAt(0), 0, 0);
        TimetableTest.loaded(drawer);
        // The stored schedule lists three flights, and of these only SU 6 and SU 1477 fly on
        // Tuesday.
        assertEquals(2, TimetableTest.flights(drawer).size());
        // Opening the entry also records it as the last search, with the entry's origin and day.
        LastSearchTimetableParams last = ScheduleApplication.getInstance().getGson().fromJson(
                ScheduleApplication.getInstance().loadLastTimetable(), LastSearchTimetableParams.class);
        assertEquals("OVB", last.getLastDepartureCity());
        assertEquals(TimetableTest.nextTuesday(), last.getLastDate());
    }

    @Test
    public void aSwipedHistoryEntryIsGoneForGoodAndAnEmptyListShowsThePanel() {
        ScheduleApplication.getInstance().getScheduleItemToHistory().addToHistory(historyEntry(TimetableTest.nextTuesday()));
        DrawerActivity drawer = open(3);

        // Swiping the only entry empties the history, so the empty panel must appear.
        swipe(drawer.findViewById(R.id.lv_history), 0);
        assertTrue(ScheduleApplication.getInstance().getHistory().isEmpty());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.llHisEmpty).getVisibility());
        // The history must still be empty after a restart, which shows the removal was saved.
        restartApp();
        assertTrue(ScheduleApplication.getInstance().getHistory().isEmpty());
    }
}
