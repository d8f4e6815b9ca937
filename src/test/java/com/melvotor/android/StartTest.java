/*
 * Checks what a start of the app leaves behind. That covers the city list cached as JSON by
 * ScheduleApplication, the fragment DrawerActivity shows, the history and last search wiped by a
 * language change, and the hand-over from SplashScreen to the drawer. storeCache plants a one-city
 * list with a back-dated stamp: a size of 1 after a start means the cache was kept, and 10 means a
 * fresh fetch replaced it. shown finds the current screen by the fragment tag and is reused by the
 * search and timetable tests. Language changes go through RuntimeEnvironment.setQualifiers
 * followed by restartApp.
 */
package com.melvotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotor.android.model.CacheCities;
import com.melvotor.android.model.Favorites;
import com.melvotor.android.model.LastSearchTimetableParams;
import com.melvotor.android.modelcustom.CustomCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** The app's start: splash, cities, drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /**
     * Parses the stored JSON anew on every call, so each assertion sees the current stored state;
     * with no stored cities Gson yields null, and callers reading the list then throw
     * NullPointerException.
     */
    static CacheCities cache() {
        return ScheduleApplication.getInstance().getGson()
                .fromJson(ScheduleApplication.getInstance().loadCities(), CacheCities.class);
    }

    /** Stores a city list of one city, stamped the given number of days ago. */
    static void storeCache(int daysAgo) {
        Calendar stamp = Calendar.getInstance();
        // DATE moves whole days and keeps the clock time, so 6 days back lands a day inside a
        // one-week limit and 8 days back a day outside it.
        stamp.add(Calendar.DATE, -daysAgo);
        CacheCities old = new CacheCities();
        ArrayList<CustomCity> list = new ArrayList<>();
        // An empty CustomCity is enough, because callers check only the list's size.
        list.add(new CustomCity());
        old.setListOfCities(list);
        // The pattern has no time zone, so the stamp is written in local time.
        old.setCreatedDateString(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(stamp.getTime()));
        ScheduleApplication.getInstance().saveCities(ScheduleApplication.getInstance().getGson().toJson(old));
    }

    static Fragment shown(DrawerActivity drawer) {
        // Returns null when no fragment was added under this tag.
        return drawer.getFragmentManager().findFragmentByTag("Fragment");
    }

    @Test
    public void onlineStartFetchesCitiesAndShowsTheSearchScreen() {
        DrawerActivity drawer = startApp();

        // Ten cities tells a fetched list apart from the one-city list storeCache writes, and MOW
        // is the first entry of that fetched list.
        assertEquals(10, cache().getListOfCities().size());
        assertEquals("MOW", cache().getListOfCities().get(0).getIATA());
        assertTrue(shown(drawer) instanceof TimetableSearchFragment);
        assertTrue(drawer.findViewById(R.id.actvDeparture).isShown());
    }

    @Test
    public void aLaterStartKeepsTheCacheForAWeek() {
        startApp();
        // Six days old: the restart keeps it, so the size stays 1.
        storeCache(6);
        restartApp();
        startApp();
        assertEquals(1, cache().getListOfCities().size());

        // Eight days old: the start fetches again and the size returns to 10.
        storeCache(8);
        restartApp();
        startApp();
        assertEquals(10, cache().getListOfCities().size());
    }

    @Test
    public void aStartInAnotherLanguageClearsHistoryAndLastSearchAndFetchesCities() {
        startApp();
        // History, last search and a day-old cache are all set in the first language, so the
        // change can be seen clearing each one.
        ScheduleApplication.getInstance().getScheduleItemToHistory().addToHistory(ModelRulesTest.SCHEDULE);
        ScheduleApplication.getInstance().saveLastTimetable("{\"lastDepartureCity\":\"MOW\"}");
        storeCache(1);

        RuntimeEnvironment.setQualifiers("ru");
        restartApp();
        // These checks run before startApp, so the clearing has already happened on restart,
        // before any activity starts.
        assertTrue(ScheduleApplication.getInstance().getHistory().isEmpty());
        assertEquals("", ScheduleApplication.getInstance().loadLastTimetable());
        startApp();
        // The cache was only a day old, so this fetch comes from the language change and not from
        // the cache's age.
        assertEquals(10, cache().getListOfCities().size());
    }

    /**
     * Starts the splash in another language and holds the city reply back until the 2 s pause is
     * over, then counts how often DrawerActivity is started.
     */
    static int drawerStartsInLanguage(String language, int cacheDaysAgo) throws InterruptedException {
        storeCache(cacheDaysAgo);
        RuntimeEnvironment.setQualifiers(language);
        restartApp();
        // Drains the starts queued by earlier runs, so the count below sees only this splash's
        // hand-over.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // Only created, so the main looper hands on no reply before the pause is over.
        Robolectric.buildActivity(SplashScreen.class).create();
        // 2500 ms of wall-clock time exceeds the 2 s pause with margin, and the main looper is not
        // run meanwhile.
        Thread.sleep(2500);
        waitFor(() -> cache().getListOfCities().size() == 10);
        int starts = 0;
        // Every queued start is counted; two would mean that both the end of the pause and the
        // city reply handed over.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            starts++;
        }
        return starts;
    }

    @Test
    public void aLanguageChangeFetchesTheCitiesOnceAndHandsOverOnce() throws InterruptedException {
        startApp();
        // A day-old cache in a new language and an 8-day-old one each force a fetch, and in both
        // cases the drawer must start exactly once.
        assertEquals(1, drawerStartsInLanguage("ru", 1));
        assertEquals(1, drawerStartsInLanguage("en", 8));
    }

    @Test
    public void theSplashHandsOverWhenTheNetworkComesBackOrTheScreenTurns() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept before the network is cleared, so the same network can be restored once the splash
        // is up offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen offline = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The restored network makes the splash hand over without the no-internet extra.
        assertFalse(nextStarted(offline).hasExtra("Check The Internet"));

        ActivityController<SplashScreen> turned = Robolectric.buildActivity(SplashScreen.class).setup();
        // A copy of the current configuration with only the orientation changed, as a turned
        // screen gives.
        Configuration landscape = new Configuration(turned.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange rebuilds the activity unless it handles the change itself, and get()
        // then returns whichever instance is current.
        turned.configurationChange(landscape);
        nextStarted(turned.get());
        assertTrue(turned.get().isFinishing());
    }

    @Test
    public void offlineStartShowsTheNoInternetAlert() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        DrawerActivity drawer = startApp();

        // Offline, no fetch runs, so no city list was ever saved and loadCities returns null.
        assertNull(ScheduleApplication.getInstance().loadCities());
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(drawer.getString(R.string.netAlertText), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndShowCounterAndLastSearch() {
        Favorites favorite = new Favorites();
        favorite.setDepartureIATA("MOW");
        favorite.setArrivalIATA("LED");
        // checkFavorites runs before saveFavorites, in the order the app adds a favourite, so the
        // counter below shows one.
        ScheduleApplication.getInstance().checkFavorites(favorite);
        ScheduleApplication.getInstance().saveFavorites(favorite);
        LastSearchTimetableParams last = new LastSearchTimetableParams();
        last.setLastDepartureCity("MOW");
        last.setLastArrivalCity("LED");
        last.setLastDepartureCity_en("Moscow");
        last.setLastArrivalCity_en("Saint Petersburg");
        last.setLastDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime()));
        ScheduleApplication.getInstance().saveLastTimetable(ScheduleApplication.getInstance().getGson().toJson(last));

        DrawerActivity drawer = startApp();
        // The navigation drawer fragment's view is the ListView itself.
        ListView list = (ListView) drawer.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();

        // Rows are built straight from the adapter, without layout; row 2 holds the favourites
        // counter and row 1 the last search's codes.
        View favoriteRow = list.getAdapter().getView(2, null, list);
        assertEquals("1", ((TextView) favoriteRow.findViewById(R.id.tvFavoriteCounter)).getText().toString());
        View lastRow = list.getAdapter().getView(1, null, list);
        assertEquals("MOW", ((TextView) lastRow.findViewById(R.id.tvlsIATAfrom)).getText().toString());
        assertEquals("LED", ((TextView) lastRow.findViewById(R.id.tvlsIATAto)).getText().toString());

        Class<?>[] screens = {TimetableSearchFragment.class, TimetableFragment.class,
                FavoritesFragment.class, HistoryFragment.class};
        // The visiting order 2, 3, 1, 0 makes every click change the shown screen, and screens
        // maps each position to the fragment it must open.
        for (int position : new int[] {2, 3, 1, 0}) {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            waitFor(() -> screens[position].isInstance(shown(drawer)));
        }
    }
}
