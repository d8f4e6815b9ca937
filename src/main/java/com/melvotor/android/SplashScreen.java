/*
 * Shows a splash logo chosen by the system language for at least 2 s, then opens DrawerActivity.
 * On a fresh start it reads the cached city list and its save time through ScheduleApplication. If
 * the list is empty, older than seven days, or a language change is flagged, and the device is
 * online, it starts one GetterCities request, whose callback rewrites the cache. The 2 s pause
 * thread and the request callback share three volatile flags, checked while holding the activity's
 * lock, so the activity moves on when the later of the two finishes. A screen view is sent to the
 * analytics tracker on every onCreate.
 */
package com.melvotor.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melvotor.android.httpgetters.GetterCities;
import com.melvotor.android.interfaces.GetterCitiesActions;
import com.melvotor.android.model.CacheCities;
import com.melvotor.android.modelcustom.CustomCity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SplashScreen extends Activity {

    /**
     * Never read.
     */
    private static final String LOGTAG = SplashScreen.class.getSimpleName();
    /**
     * Starts empty, so when reading the cache throws before assignment, the size check in onCreate
     * sees zero and a fetch is tried.
     */
    private ArrayList<CustomCity> listOfCities = new ArrayList<CustomCity>();
    private CacheCities cacheCities;
    /**
     * Becomes the cache's save time plus seven days; compared against myDate to decide whether the
     * cache has expired.
     */
    private Calendar createdDate = Calendar.getInstance();
    /**
     * Save-time string read from the cache; null when the cache holds none.
     */
    private String createdDateString;
    /**
     * Only ever written with 0, in the cache-failure path.
     */
    private int size = 0;
    private Calendar currentCalendar = Calendar.getInstance();
    /**
     * Captured when the instance is constructed, so "now" for the expiry test and for a new cache
     * stamp is this moment.
     */
    private Date date = currentCalendar.getTime();
    private Calendar myDate = Calendar.getInstance();
    /**
     * Also written into a new cache as its save time, so the next launch measures seven days from
     * this launch.
     */
    private String myDateString;
    private Tracker tracker;
    /**
     * Set only by doGetRequest; tells the pause thread whether it must wait for dismissDialog.
     */
    private volatile boolean requestStarted = false;
    /**
     * Set by dismissDialog, or directly by onCreate when no refresh is needed.
     */
    private volatile boolean requestDone = false;
    /**
     * Set by the pause thread after its sleep; dismissDialog navigates only once this is true.
     */
    private volatile boolean pauseEnded = false;

    private ImageView imageView;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the app's Application class to be ScheduleApplication; any other type
        // throws ClassCastException.
        ScheduleApplication application = (ScheduleApplication) getApplication();
        tracker = application.getDefaultTracker();

        // Everything but analytics runs only on a fresh creation; a recreated instance sets no
        // layout, starts no pause and makes no request.
        if (savedInstanceState == null) {
            setContentView(R.layout.splashscreen_layout);
            ScheduleApplication.getInstance().setApp_launched();
            ScheduleApplication.getInstance().saveInfoForRate();

            imageView = (ImageView)findViewById(R.id.ivSplashLogo);

            // Uses the system configuration's language, not the app language used for the request;
            // any code not listed, including "en", falls through to the English logo.
            if(getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("ru")){
                imageView.setImageResource(R.drawable.splash_logo);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("es")){
                imageView.setImageResource(R.drawable.splash_logo_es);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("fr")){
                imageView.setImageResource(R.drawable.splash_logo_fr);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("ko")){
                imageView.setImageResource(R.drawable.splash_logo_ko);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("de")){
                imageView.setImageResource(R.drawable.splash_logo_de);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("it")){
                imageView.setImageResource(R.drawable.splash_logo_it);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("ar")){
                imageView.setImageResource(R.drawable.splash_logo_ar);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("hi")){
                imageView.setImageResource(R.drawable.splash_logo_hi);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("tr")){
                imageView.setImageResource(R.drawable.splash_logo_tr);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("zh")){
                imageView.setImageResource(R.drawable.splash_logo_zh);
            }
            else if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("pt")){
                imageView.setImageResource(R.drawable.splash_logo_pt);
            }
            else {
                imageView.setImageResource(R.drawable.splash_logo_en);
            }
            // Must run before the expiry test, which reads listOfCities and createdDateString
            // filled here.
            loadCitiesFromCache();
            // Same pattern and locale as stored save times, so both strings parse back the same
            // way for comparison.
            myDateString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", ScheduleApplication.getInstance().getLocale()).format(date);
            // Started before any request, so the 2 s count begins here; the thread reads the flags
            // only after it wakes.
            pause();
            if (listOfCities.size() != 0) {
                // May start a request even with a fresh cache; requestStarted then blocks the
                // requestDone shortcut below, so the pause waits for dismissDialog.
                checkLocaleChange();
                try {
                    myDate.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", ScheduleApplication.getInstance().getLocale()).parse(myDateString));
                    if (createdDateString != null) {
                        createdDate.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", ScheduleApplication.getInstance().getLocale()).parse(createdDateString));
                    }
                    // Example: a cache saved eight days ago gives one day ago, which is before
                    // now, so it is refetched; one saved three days ago gives four days ahead,
                    // which is fresh. With no saved time, createdDate stays at creation time plus
                    // seven days and counts as fresh.
                    createdDate.add(Calendar.DATE, 7);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // With a fresh cache and no request for a language change, requestDone is set so
                // the pause thread can leave on its own after 2 s.
                if (createdDate.before(myDate)) {
                    // Expired but offline: nothing is fetched and requestStarted stays false, so
                    // the pause thread still leaves after 2 s.
                    if (ScheduleApplication.getInstance().isOnline()) {
                        doGetRequest();
                    }
                } else if (!requestStarted) {
                    requestDone = true;
                }
            } else {
                // No cached cities: fetch whenever online, whatever the language-change flag.
                if (ScheduleApplication.getInstance().isOnline()) {
                    doGetRequest();
                }
            }
        }

        // Runs for recreated instances too, since it sits outside the fresh-start block.
        sendAnalytics();

    }

    private void checkLocaleChange(){
        // The flag is only read here. The request carries getAppLanguage(), so names come back in
        // the current app language.
        if (ScheduleApplication.getInstance().getLocaleChange() == true) {
            if (ScheduleApplication.getInstance().isOnline()) {
                doGetRequest();
            }
        }
    }

    @Override
    protected  void onRestart() {
        super.onRestart();
    }

    private void sendAnalytics() {
        // Screen name comes from a string resource.
        tracker.setScreenName(getResources().getString(R.string.com_melvotor_android_SplashScreen));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Of its eight callbacks, only createCustomAdapterForCities and dismissDialog do anything
     * here; the rest are empty.
     */
    private GetterCitiesActions getterCitiesActions = new GetterCitiesActions() {

        @Override
        public void createCustomAdapterForCities(ArrayList<CustomCity> customCities) {
            // Assigned before saving because saveCitiesToCache publishes listOfCities through
            // setList.
            listOfCities = customCities;
            saveCitiesToCache(customCities);
        }

        @Override
        public void showError() {

        }

        @Override
        public void createAdapterForCities(ArrayList<String> contentOfGET_Cities) {

        }

        @Override
        public void changeAdapterForCities() {

        }

        @Override
        public void showDialog() {

        }

        // Half of a two-sided handshake with pause(): each side sets its own flag and then checks
        // the other's, one at a time. Whichever finishes second opens DrawerActivity, unless the
        // pause already left offline.
        @Override
        public void dismissDialog() {
            synchronized (SplashScreen.this) {
                // Set under the same lock the pause thread holds, so the set here and the check
                // there cannot interleave.
                requestDone = true;

                // isFinishing stops a second launch of DrawerActivity if the activity was already
                // finished.
                if (pauseEnded && !isFinishing()){
                    finish();
                    Intent i = new Intent(SplashScreen.this, DrawerActivity.class);
                    startActivity(i);
                }
            }
        }

        @Override
        public void saveCities(String dataCities) {

        }

        @Override
        public void setContentOfCityAndIATA(ArrayList<String> cities, ArrayList<String> iata) {

        }
    };

    private void doGetRequest() {
        // One request at most, even when both the language change and the cache age ask for it.
        if (requestStarted) {
            return;
        }
        requestStarted = true;
        // A new getter per request; context and listener are set before execute so its callbacks
        // have a target.
        GetterCities getCities = new GetterCities();
        getCities.setContext(this);
        getCities.setGetterCitiesActionsListener(getterCitiesActions);
        // The language parameter follows the app language, not the system locale used for the
        // logo.
        getCities.execute("http://schedule.example/api/v1/getpopularplace?lang=" + ScheduleApplication.getInstance().getAppLanguage());
    }

    /**
     * Stamps the fresh list with this launch's time, serializes it to JSON with the app's Gson and
     * stores it; the list is also handed to ScheduleApplication in memory.
     */
    private void saveCitiesToCache(ArrayList<CustomCity> dataCities){
        cacheCities = new CacheCities();
        cacheCities.setListOfCities(dataCities);
        cacheCities.setCreatedDateString(myDateString);
        ScheduleApplication.getInstance().setList(listOfCities);
        String toCacheCities = ScheduleApplication.getInstance().getGson().toJson(cacheCities);
        ScheduleApplication.getInstance().saveCities(toCacheCities);
    }

    /**
     * Any failure (no saved string, bad JSON, or a null result from fromJson that makes the getter
     * throw) is caught; the fields keep their initial values and setSize(0) is called.
     */
    private void loadCitiesFromCache(){
        try {
            String fromCacheCities = ScheduleApplication.getInstance().loadCities();
            cacheCities = new CacheCities();
            cacheCities = ScheduleApplication.getInstance().getGson().fromJson(fromCacheCities, CacheCities.class);
            listOfCities = cacheCities.getListOfCities();
            createdDateString = cacheCities.getCreatedDateString();
        } catch (Exception e){
            setSize(0);
            e.printStackTrace();
        }
    }

    /**
     * Reflects only the failure path of loadCitiesFromCache.
     */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Keeps the splash visible for at least 2 s. Offline, it always leaves, adding the "Check The
     * Internet" extra. Online, it leaves if the request already finished or none was started;
     * otherwise dismissDialog does it. An interrupt cancels navigation.
     */
    void pause() {
        Thread welcomeThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                    // Same lock as dismissDialog, so whichever side finishes second sees the
                    // other's flag.
                    synchronized (SplashScreen.this) {
                        pauseEnded = true;
                        // Connectivity is checked again after the sleep, not reused from onCreate.
                        if (!ScheduleApplication.getInstance().isOnline()) {
                            finish();
                            Intent i = new Intent(SplashScreen.this, DrawerActivity.class);
                            i.putExtra("Check The Internet", true);
                            startActivity(i);
                        } else if (requestDone || !requestStarted){
                            finish();
                            Intent i = new Intent(SplashScreen.this, DrawerActivity.class);
                            startActivity(i);
                        }
                    }
                } catch (InterruptedException e) {

                }
            }
        };
        welcomeThread.start();
    }
}
