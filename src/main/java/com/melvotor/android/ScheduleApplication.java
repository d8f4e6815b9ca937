/*
 * Holds application-wide state for a flight timetable app, created once per process and reached
 * through getInstance. onCreate sets things up in a fixed order: it fetches the preferences, reads
 * saved history and favorites as JSON with Gson, reads or advances the launch counters for rating,
 * ads and the favorites hint, and then checks the language, which may wipe the history. Screens
 * call in to queue Volley requests, add to or look up history through the ScheduleItemToHistory
 * callback object, manage favorites, and read sort settings, fonts and language codes. Each
 * persisted value sits under its own key and is written with commit, so the write finishes before
 * the method returns.
 */
package com.melvotor.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.google.gson.Gson;
import com.melvotor.android.interfaces.ScheduleItemToHistory;
import com.melvotor.android.model.Favorites;
import com.melvotor.android.model.ParseDate;
import com.melvotor.android.modelcustom.CustomCity;
import com.melvotor.android.modelresponse.ResponseFlights;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleApplication extends Application {

    private static final String LOGTAG = ScheduleApplication.class.getSimpleName();
    /**
     * Shared Typeface objects filled by initFonts; they stay null until onCreate has run.
     */
    public static Typeface monospace, rublFont;
    public static Typeface dinProLight, dinProMedium, dinProRegular;
    public static final String SHARED_LINK = "https://play.google.com/store/apps/details?id=com.melvotor.android&referrer=utm_source%3Dschedule_app%26utm_campaign%3Dshared_from_friends";
    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    public static final String AD_UNIT_ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Values for sortMode; initSortDirections selects DEP_TIME_SORT on each launch because the
     * sort mode is kept only in memory.
     */
    public static final int DEP_TIME_SORT = 1;
    public static final int TRANSFER_SORT = 2;
    public static final int ARR_TIME_SORT = 3;
    // URLs для запросов Volley
    public static final String FUZZY_SEARCH = "http://flights-api.example/api/v1/getgeoplace?term=";
    public static final String URL_FLIGHTS = "http://flights-api.example/api/v2/air/time_tables?";
    public static final String URL_CITIES = "http://flights-api.example/api/v1/getpopularplace?";
    public static final String URL_NEAREST_CITY = "http://flights-api.example/api/v2/geo/places/nearest_city?";
    public static final String URL_PRICE = "http://flights-api.example/api/v2/air/flights/";
    public static final String URL_LANG = "lang=";
    // История
    private static final String HISTORY = "History";
    private Gson gson = new Gson();
    /**
     * Holds the item most recently parsed by addToHistory; each call overwrites it, and the
     * history list keeps the reference that was inserted.
     */
    private ResponseFlights rf = new ResponseFlights();
    /**
     * History list, newest first because addToHistory inserts at index 0; loadFlights replaces it
     * with the saved array, and every change re-serializes the whole list.
     */
    private ArrayList<ResponseFlights> flightHistory = new ArrayList<>();
    // Избранное
    private static final String FAVORITES = "Favorites";
    /**
     * Favorites, newest first, limited to 30 entries by saveFavorites.
     */
    private ArrayList<Favorites> favoritesList = new ArrayList<>();
    // Список популярных городов
    private static final String CITIES = "Cities";
    /**
     * Filled only through setList; until then the two IATA lookups find nothing.
     */
    private ArrayList<CustomCity> listOfCities = new ArrayList<>();
    // Последнее расписание
    private static final String LAST_TIMETABLE  = "Last Timetable";
    // Показатели реализации подсказки при трёх разных запусках приложения
    private static final String HINT = "Hint";
    /**
     * Key for the flag that setHintShown sets, after which getHintButtonShow never returns true
     * again.
     */
    private static final String HINT_SHOWN = "Hint Has Shown";
    // Счётчик для показа рекламы
    private static final String ARVERTS = "Adverts";
    // Показатели для показа рейтинга
    private static final String SHARING_APP_LAUNCHED = "Sharing add launched";
    private static final String SHARING_IS_RATED = "Sharing is ratedF";
    // Для работы смены языков
    private static final String LOCALE = "Locale";
    /**
     * Set by checkLocales on each launch; it is also true on the first run, when no language has
     * been stored yet.
     */
    private boolean locale_changed = false;
    private String prev_locale;
    // Объекты предпочтений
    private SharedPreferences shPrefSharing;
    private SharedPreferences shPrefHistory;
    private SharedPreferences shPrefCities;
    private SharedPreferences shPrefLastTimetable;
    private SharedPreferences shPrefFavorites;
    private SharedPreferences shPrefAdverts;
    private SharedPreferences shPrefHint;
    private SharedPreferences shPrefLocale;
    // Google Analytics
    private Tracker tracker;

    /**
     * Counter of getAdsReady calls that persists across launches; its cycle is traced in
     * getAdsReady.
     */
    private int ads_ready;
    /**
     * Launch counter that cycles through 1, 2 and 3, advanced once per launch by loadInfoForHint.
     */
    private int hint_ready;
    private boolean hint_shown;
    /**
     * Result of the last checkFavorites call, read by saveFavorites; it starts false, so
     * saveFavorites adds nothing until checkFavorites has run.
     */
    private boolean isNeededToAdd;
    /**
     * The direction flags and sortMode are not persisted; they reset to true and DEP_TIME_SORT on
     * each launch.
     */
    private boolean departureTimeSortDirection;
    private boolean arrivalTimeSortDirection;
    private boolean transfersSortDirection;
    private int sortMode;
    // Показатели для показа рейтинга
    private int app_launched;
    private boolean is_rated;

    // Переменные для Volley
    public static final String TAG = ScheduleApplication.class.getSimpleName();
    private RequestQueue mRequestQueue;
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static ScheduleApplication mInstance;

    // Синглтон, аналитика, шрифты, shared preferences, загрузка сохранённых данных между запусками
    @Override
    public void onCreate() {
        // The order below matters: initPrefs must run before every load step, because those steps
        // read the preference fields it sets. checkLocales runs after loadFlights, so clearHistory
        // overwrites the history just loaded when the language has changed.
        super.onCreate();
        // Assigned first, so code in the following steps, and any screen afterwards, can already
        // reach the instance through getInstance.
        mInstance = this;
        // Получение трекера Google Analytics
        getDefaultTracker();
        // Инициализация шрифтов
        initFonts();
        // Получение shared preferences
        initPrefs();
        // Загрузка истории
        loadFlights();
        // Загрузка избранных рейсов
        loadFavorites();
        // Инициализация направлений сортировок
        initSortDirections();
        // Получение данных для рейтинга
        loadInfoForRate();
        // Получение данных для рекламы
        loadInfoForAd();
        // Получение данных для подсказки добавления в избранное
        loadInfoForHint();
        // Проверка на смену языков
        checkLocales();
    }

    // Получение трекера Google Analytics
    synchronized public Tracker getDefaultTracker() {
        // The tracker is built on the first call only; the synchronized modifier keeps two threads
        // from building two trackers.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Hits are batched locally and dispatched every 1800 seconds, that is every 30
            // minutes.
            analytics.setLocalDispatchPeriod(1800);
            tracker = analytics.newTracker("YOUR_TRACKING_ID");
            // The exception and activity tracking switches come from boolean resources, so they
            // can be changed without touching this code.
            tracker.enableExceptionReporting(getResources().getBoolean(R.bool.ga_reportUncaughtExceptions));
            tracker.enableAutoActivityTracking(getResources().getBoolean(R.bool.ga_autoActivityTracking));
        }

        return tracker;
    }

    /**
     * Builds an App Indexing view action that marks the page titled mTitle at mUrl as viewed, with
     * a completed status.
     */
    public Action getAction(String mTitle, String mUrl) {
        Thing object = new Thing.Builder()
                .setName(mTitle)
                .setUrl(Uri.parse(mUrl))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    // Проверка смены языка; при смене очищаются история и последнее расписание
    private void checkLocales() {
        // The comparison uses the code from getAppLanguage, so switching between two system
        // languages that both map to the default "en" does not count as a change.
        String cur_locale = getAppLanguage();
        prev_locale = shPrefLocale.getString(LOCALE, "");
        // An empty stored value means no language was ever saved, so the first launch counts as a
        // change and starts with empty history.
        if (prev_locale.equals("")) {
            locale_changed = true;
        } else if (!prev_locale.equals(cur_locale)) {
            locale_changed = true;
        } else {
            locale_changed = false;
        }
        // The current language is stored before the cleanup, so the next launch in the same
        // language sees no change.
        SharedPreferences.Editor edtr = shPrefLocale.edit();
        edtr.putString(LOCALE, cur_locale);
        edtr.commit();
        if (locale_changed) {
            // This overwrites the stored timetable with an empty string rather than removing the
            // key, so loadLastTimetable then returns that string, not null.
            saveLastTimetable("");
            clearHistory();
        }
    }

    // Получение экземпляра приложения
    public static synchronized ScheduleApplication getInstance() {
        // Returns the object that onCreate stored; the synchronized modifier only guards this
        // read.
        return mInstance;
    }

    // Загрузка шрифтов
    private void initFonts() {
        // Fonts are loaded once per process here, so every screen reuses the same Typeface objects
        // instead of reading the assets again.
        dinProLight = Typeface.createFromAsset(getAssets(),  "DINPro-Light.otf");
        dinProMedium = Typeface.createFromAsset(getAssets(), "DINProMedium.ttf");
        dinProRegular = Typeface.createFromAsset(getAssets(), "DINPro-Regular.otf");
        monospace = Typeface.createFromAsset(getAssets(), "consolas.ttf");
        rublFont = Typeface.createFromAsset(getAssets(),"rouble.otf");
    }

    // Получение локали
    public Locale getLocale() {
        // The starting value is always replaced, because every case, including default, assigns
        // again. For example, a system language of "ko" gives Locale.KOREAN, "ru" gives the device
        // default locale, and an unlisted language such as "ja" gives Locale.ENGLISH.
        Locale mLocale = Locale.getDefault();
        switch (getResources().getConfiguration().locale.getLanguage()) {
            case "de": mLocale = Locale.GERMAN;
                break;
            case "en": mLocale = Locale.ENGLISH;
                break;
            case "es": mLocale = Locale.getDefault();
                break;
            case "fr": mLocale = Locale.FRENCH;
                break;
            case "it": mLocale = Locale.ITALIAN;
                break;
            case "ko": mLocale = Locale.KOREAN;
                break;
            case "pt": mLocale = Locale.getDefault();
                break;
            case "ru": mLocale = Locale.getDefault();
                break;
            case "tr": mLocale = Locale.getDefault();
                break;
            case "zh": mLocale = Locale.getDefault();
                break;
            default: mLocale = Locale.ENGLISH;
        }
        return mLocale;
    }

    // Получение языка
    public String getAppLanguage() {
        // Maps the system language to the code the app uses. The listed languages pass through
        // unchanged except "zh", which becomes "zh_CH", and any unlisted language becomes "en".
        String lang = "en";
        switch (getResources().getConfiguration().locale.getLanguage()) {
            case "ru": lang = "ru";
                break;
            case "en": lang = "en";
                break;
            case "es": lang = "es";
                break;
            case "de": lang = "de";
                break;
            case "fr": lang = "fr";
                break;
            case "it": lang = "it";
                break;
            case "hi": lang = "hi";
                break;
            case "ar": lang = "ar";
                break;
            case "pt": lang = "pt";
                break;
            case "tr": lang = "tr";
                break;
            case "zh": lang = "zh_CH";
                break;
            case "ko": lang = "ko";
                break;
            default: lang = "en";
        }
        return lang;
    }

    // Получение shared preferences
    private void initPrefs() {
        // All eight fields read the app's default preferences file, so the data are kept apart
        // only by the key constants, and a new key must not reuse an existing name.
        shPrefSharing = PreferenceManager.getDefaultSharedPreferences(this);
        shPrefHistory = PreferenceManager.getDefaultSharedPreferences(this);
        shPrefCities = PreferenceManager.getDefaultSharedPreferences(this);
        shPrefLastTimetable = PreferenceManager.getDefaultSharedPreferences(this);
        shPrefFavorites = PreferenceManager.getDefaultSharedPreferences(this);
        shPrefAdverts = PreferenceManager.getDefaultSharedPreferences(this);
        shPrefHint = PreferenceManager.getDefaultSharedPreferences(this);
        shPrefLocale = PreferenceManager.getDefaultSharedPreferences(this);
    }

    // Инициализация направлений сортировок и изначальная сортировка по времени вылета
    private void initSortDirections() {
        // Each launch starts with all three direction flags true and with departure-time sorting,
        // since none of these values are persisted.
        setDepartureTimeSortDirection(true);
        setArrivalTimeSortDirection(true);
        setTransfersSortDirection(true);
        setSortMode(DEP_TIME_SORT);
    }

    // Получение очереди запросов
    public RequestQueue getRequestQueue() {
        // The queue is created on first use with the application context, so it holds no reference
        // to any Activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    // Добавление запросов в очередь, с тэгом и без
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so such a request can still be cancelled with
        // cancelPendingRequests(TAG).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
    public <T> void addToRequestQueue(Request<T> req) {
        // Untagged requests share TAG, so cancelPendingRequests(TAG) cancels them together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    // Чистка очереди запросов
    public void cancelPendingRequests(Object tag) {
        // If no request was ever queued, the queue does not exist yet and there is nothing to
        // cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    // Загрузка истории из preferences
    private void loadFlights() {
        // With no saved key, the list keeps its empty initial value, and a stored string that Gson
        // parses to null also gives an empty list. The result of Arrays.asList is copied into a
        // new ArrayList because that list is fixed-size, and the later add and remove calls would
        // fail on it.
        String history = shPrefHistory.getString(HISTORY, null);
        if (history != null) {
            ResponseFlights[] rf = gson.fromJson(history, ResponseFlights[].class);
            if (rf != null) {
                flightHistory = new ArrayList<>(Arrays.asList(rf));
            } else {
                flightHistory = new ArrayList<>();
            }
        }
    }

    // Сохранение истории в preferences
    private void saveFlights() {
        // Copies the whole list into an array and stores it as one JSON array under HISTORY,
        // replacing the previous value, so each change rewrites the full history.
        ResponseFlights[] rf = new ResponseFlights[flightHistory.size()];
        rf = flightHistory.toArray(rf);
        String history = gson.toJson(rf);
        SharedPreferences.Editor edtr = shPrefHistory.edit();
        edtr.putString(HISTORY, history);
        edtr.commit();
    }

    // Загрузка данных, необходимых для показа рейтинга, в соответствующие переменные
    private void loadInfoForRate() {
        // On the first run the values default to zero launches and not rated.
        app_launched = shPrefSharing.getInt(SHARING_APP_LAUNCHED, 0);
        is_rated = shPrefSharing.getBoolean(SHARING_IS_RATED, false);
    }

    // Сохранение данных, необходимых для показа рейтинга, при их изменении
    public void saveInfoForRate() {
        // Persists the values changed by setApp_launched and setIs_rated, which on their own
        // change only the fields in memory.
        SharedPreferences.Editor edtr = shPrefSharing.edit();
        edtr.putInt(SHARING_APP_LAUNCHED, app_launched);
        edtr.putBoolean(SHARING_IS_RATED, is_rated);
        edtr.commit();
    }

    // Сохранение списка популярных городов в preferences
    public void saveCities(String cacheCities) {
        SharedPreferences.Editor edtr = shPrefCities.edit();
        // The string is stored as given and never parsed here; loadCities returns null until it
        // has been saved once.
        edtr.putString(CITIES, cacheCities);
        edtr.commit();
    }

    // Загрузка списка популярных городов из preferences
    public String loadCities() {
        return shPrefCities.getString(CITIES, null);
    }

    // Сохранение последнего расписания
    public void saveLastTimetable(String lastTimetable) {
        SharedPreferences.Editor edtr = shPrefLastTimetable.edit();
        edtr.putString(LAST_TIMETABLE, lastTimetable);
        edtr.commit();
    }

    // Загрузка последнего расписания
    public String loadLastTimetable() {
        // Returns null if nothing was ever saved, and an empty string after checkLocales has
        // cleared it.
        return shPrefLastTimetable.getString(LAST_TIMETABLE, null);
    }

    // Загрузка актуальной истории
    public void loadActualHistory(Date todayDate) {
        // Removes history entries whose departure day has already passed. For example, a start_dt
        // of 15:00 on day D becomes midnight at the start of D+1. If todayDate is 10:00 on D, that
        // midnight is after it and the entry stays; if todayDate is at or after that midnight, the
        // entry is removed.
        if (flightHistory != null) {
            for (int i = 0; i < flightHistory.size(); i++) {
                ParseDate pdTemp  = null;
                try {
                    pdTemp = new ParseDate(flightHistory.get(i).getData().getStart_dt());
                    if (!getZeroTimeDate(pdTemp.getMyDate(), true).after(todayDate)) {
                        flightHistory.remove(i);
                        // Steps the index back after a removal, because the later elements shift
                        // left by one; without this the element after a removed one would be
                        // skipped.
                        i--;
                    }
                } catch (Exception e) {
                    // An entry whose date cannot be parsed, or whose data are missing, is kept,
                    // and only the stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
        // The list is saved even when nothing was removed.
        saveFlights();
    }

    // Очистка истории
    public void clearHistory() {
        if (flightHistory != null) {
            // Replaces the list object instead of emptying it, so a list fetched earlier through
            // getHistory still holds the old entries.
            flightHistory = new ArrayList<>();
        }
        saveFlights();
    }

    // Получение списка истории
    public ArrayList<ResponseFlights> getHistory() {
        // Returns the live list, not a copy; changes made by a caller are persisted only on the
        // next save from this class.
        return flightHistory;
    }

    // Удаление рейса из истории и сохранение изменения
    public void removeFlight(int position) {
        // position must be a valid index, otherwise ArrayList.remove throws before anything is
        // saved.
        flightHistory.remove(position);
        saveFlights();
    }

    // Загрузка данных, необходимых для показа подсказки для сохранения в избранное
    private void loadInfoForHint() {
        hint_ready = shPrefHint.getInt(HINT, 0);
        hint_shown = shPrefHint.getBoolean(HINT_SHOWN, false);
        // A stored 3 is reset to 0 before the increment, so the stored values 0, 1, 2 and 3 become
        // 1, 2, 3 and 1, and the count cycles once per launch.
        if (hint_ready >= 3) {
            hint_ready = 0;
        }
        hint_ready++;
        SharedPreferences.Editor edtr = shPrefHint.edit();
        edtr.putInt(HINT, hint_ready);
        edtr.commit();
    }

    // Результат проверки необходимости отображения подсказки для добавление в избранное
    public boolean getHintButtonShow() {
        // Returns true only while setHintShown has not been called and the launch count is 1, so
        // the hint is offered on one launch in three. At a count of 3 the counter drops to 0, and
        // the next launch raises it back to 1.
        boolean result = false;
        if (hint_shown) {
            result = false;
        } else {
            if (hint_ready == 1) {
                result = true;
            } else if (hint_ready >= 3) {
                hint_ready = 0;
                result = false;
            }
            // The counter is written back on every call while the hint is pending, so a reset made
            // above carries over to the next launch.
            SharedPreferences.Editor edtr = shPrefHint.edit();
            edtr.putInt(HINT, hint_ready);
            edtr.commit();
        }
        return result;
    }

    // Сохранение переменной для подсказки о добавлении в избранное
    public void setHintShown() {
        // Once stored, the flag stays true across launches, and getHintButtonShow returns false
        // from then on.
        SharedPreferences.Editor edtr = shPrefHint.edit();
        hint_shown = true;
        edtr.putBoolean(HINT_SHOWN, hint_shown);
        edtr.commit();
    }

    public boolean isHintShown() {
        return hint_shown;
    }

    // Загрузка данных, необходимых для рекламы
    private void loadInfoForAd() {
        // The count carries over between launches and starts at 0 on the first run.
        ads_ready = shPrefAdverts.getInt(ARVERTS, 0);
    }

    // Результат проверки необходимости отображения рекламы
    public boolean getAdsReady() {
        // Each call advances the counter through saveAdsReady and returns true only when the
        // counter was exactly 5. Calls at counts 0 to 4 return false, count 5 returns true, and
        // counts 6 to 9 return false. At 10 the counter is set to 4 and saved as 5, so the next
        // call returns true again. After the first advert on the sixth call, every sixth call
        // returns true.
        boolean result = false;
        if (ads_ready < 5) {
            result = false;
        } else if (ads_ready == 5) {
            result = true;
        } else if (ads_ready > 5 && ads_ready < 9) {
            result = false;
        } else if (ads_ready == 10) {
            ads_ready = 4;
            result = false;
        }
        saveAdsReady();
        return result;
    }

    // Сохранение переменной для подсчета необходимости отображения рекламы
    private void saveAdsReady() {
        // The increment comes after the checks in getAdsReady, so those checks see the value from
        // before this call.
        ads_ready++;
        SharedPreferences.Editor edtr = shPrefAdverts.edit();
        edtr.putInt(ARVERTS, ads_ready);
        edtr.commit();
    }

    // Геттеры и сеттеры для интерфейса работы с историей
    public ScheduleItemToHistory getScheduleItemToHistory() {
        // Returns the implementation defined below unless it was replaced through
        // setScheduleItemToHistory.
        return scheduleItemToHistory;
    }

    public void setScheduleItemToHistory(ScheduleItemToHistory scheduleItemToHistory) {
        // A replacement takes over history handling for every caller that fetches the object
        // afterwards.
        this.scheduleItemToHistory = scheduleItemToHistory;
    }

    // Интерфейс для работы с историей
    private ScheduleItemToHistory scheduleItemToHistory = new ScheduleItemToHistory() {
        @Override
        public void addToHistory(String history) {
            // Parses one response from JSON and inserts it at the front, so the history stays
            // newest first; a null string is ignored and nothing is saved.
            if (history != null) {
                rf = gson.fromJson(history, ResponseFlights.class);
                // На всякий случай
                if (flightHistory == null) {
                    flightHistory = new ArrayList<>();
                }
                // Добавление рейса в историю
                flightHistory.add(0, rf);
                saveFlights();
            }
        }

        @Override
        public String checkSameItemInHistory(String origin, String destination, String departureDate) {
            // Looks for a saved response with exactly the same origin, destination and start date
            // strings, and returns it as JSON, or null if none matches; null entries are skipped.
            ResponseFlights rfFromHistory = null;
            // Если история не пустая
            if (flightHistory != null) {
                // Объявление переменной, которая при положительном результате будет false
                boolean neededToLoad = true;
                int position = 0;
                for (int i = 0; i < flightHistory.size(); i++) {
                    // Сверка города вылета, города прибытия и даты
                    if (flightHistory.get(i) != null) {
                        if (
                                origin.equals(flightHistory.get(i).getData().getOrigin()) &&
                                destination.equals(flightHistory.get(i).getData().getDestination()) &&
                                departureDate.equals(flightHistory.get(i).getData().getStart_dt())
                        ) {
                            // Если удалось найти, то переменная меняется на false и позиция сохраняется
                            neededToLoad = false;
                            // The position is overwritten on each match, so with several matches
                            // the last one wins; since new entries go to the front, that is the
                            // oldest saved copy.
                            position = i;
                        }
                    }
                }
                // Если не был найден одинаковый элемент в истории
                if (neededToLoad) {
                    rfFromHistory = null;
                } else {
                    // Если найден был, то записывается
                    rfFromHistory = flightHistory.get(position);
                }
            }
            // The history is saved here even though this lookup does not change it.
            saveFlights();
            // Если найденный рейс не null, то с помощью Gson из него делается строковой вариант
            return (rfFromHistory != null ? gson.toJson(rfFromHistory) : null);
        }
    };

    // Проверка на наличие одинакового поиска в избранном
    public void checkFavorites(Favorites newFav) {
        // Reset on each call, so the result of an earlier check cannot carry over into this one;
        // saveFavorites only reads this flag, so this method must run first.
        isNeededToAdd = true;
        // Пробежка по списку поисков избранного и условие при этом:
        // если аэропорты вылета и прибытия нового варианта не совпадают с аэропортами одного (или нескольких) варианта, то
        // переменная не меняется
        if (favoritesList.size() != 0) {
            for (int i = 0; i < favoritesList.size(); i++) {
                // equals is called on the codes of newFav, so they must not be null; the codes of
                // stored entries may be.
                if (newFav.getDepartureIATA().equals(favoritesList.get(i).getDepartureIATA()) && newFav.getArrivalIATA().equals(favoritesList.get(i).getArrivalIATA())) {
                    isNeededToAdd = false;
                }
            }
        }
    }

    // Сохранение нового поиска в избраном
    public void saveFavorites(Favorites newFav) {
        // Adds the search only if the last checkFavorites call found no entry with the same
        // departure and arrival pair.
        if (isNeededToAdd) {
            SharedPreferences.Editor edtr = shPrefFavorites.edit();
            // Добавление нового в начало
            favoritesList.add(0, newFav);
            // Присвоение переменной положительное значение
            isNeededToAdd = true;
            // Определённое колличество избранного для всех пользователей
            if (favoritesList.size() > 30) {
                // В случае когда избранного больше 30 элементов, убираем последнее
                favoritesList.remove(30);
            }
            // At this point the list holds at most 30 entries: when the insert pushes the size to
            // 31, the oldest entry, at index 30, is dropped. The whole list is then saved as one
            // JSON array.
            Favorites[] f = new Favorites[favoritesList.size()];
            f = favoritesList.toArray(f);
            String favs = gson.toJson(f);
            edtr.putString(FAVORITES, favs);
            edtr.commit();
        }
    }

    // Удаление поиска из избранного
    public void removeFavorites(int position) {
        // position must be a valid index; the remaining list is then written back to storage in
        // full.
        SharedPreferences.Editor edtr = shPrefFavorites.edit();
        favoritesList.remove(position);
        Favorites[] f = new Favorites[favoritesList.size()];
        f = favoritesList.toArray(f);
        String favs = gson.toJson(f);
        edtr.putString(FAVORITES, favs);
        edtr.commit();
    }

    // Загрузка избранного в приложение
    public void loadFavorites() {
        // Works like loadFlights: a missing key keeps the current list, and a null parse result
        // gives an empty list. The list object is replaced, so a list fetched earlier through
        // getFavorites no longer reflects later changes.
        String favs = shPrefFavorites.getString(FAVORITES, null);
        if (favs != null) {
            Favorites[] f = gson.fromJson(favs, Favorites[].class);
            if (f != null) {
                favoritesList = new ArrayList<>(Arrays.asList(f));
            } else {
                favoritesList = new ArrayList<>();
            }
        }
    }

    // Получение списка избранного
    public ArrayList<Favorites> getFavorites() {
        // Returns the live list, not a copy.
        return favoritesList;
    }

    // Установка списка популярных городов
    public void setList(ArrayList<CustomCity> list) {
        // Stores the caller's list object itself, so later changes the caller makes to it are
        // visible to both lookups.
        listOfCities = list;
    }

    // Получение названия города на русском по айата
    public String findRuCityByIATA(String searchIATA) {
        // Scans the whole list without stopping, so with duplicate codes the last match wins;
        // returns null when the code is absent.
        String city = null;
        for (int i = 0; i < listOfCities.size(); i++) {
            if (listOfCities.get(i).getIATA().equals(searchIATA)) {
                city = listOfCities.get(i).getName_ru();
            }
        }
        return city;
    }

    // Получение названия города на английском по айата
    public String findEnCityByIATA(String searchIATA) {
        // Runs the same search as findRuCityByIATA but returns the English name.
        String city = null;
        for (int i = 0; i < listOfCities.size(); i++) {
            if (listOfCities.get(i).getIATA().equals(searchIATA)) {
                city = listOfCities.get(i).getName_en();
            }
        }
        return city;
    }

    public boolean getLocaleChange() {
        // Reports the result of the language check made in onCreate, which holds for the rest of
        // the process.
        return locale_changed;
    }

    // Возвращает время у переданной даты 00:00:00 (на следующий день, если флаг передан true)
    public static Date getZeroTimeDate(Date fecha, boolean nextDay) {
        // For example, 14:30 on day D gives 00:00:00.000 on D+1 when nextDay is true, and
        // 00:00:00.000 on D when it is false. Calendar.add rolls the last day of a month into the
        // next month, and the default time zone applies.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        if (nextDay) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 0);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public boolean isOnline() {
        // A network that is still connecting counts as online; with no active network,
        // getActiveNetworkInfo gives null and the method returns false.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public Gson getGson() {
        // The same Gson instance that handles history and favorites, so callers parse with the
        // same settings.
        return gson;
    }

    public boolean isNeededToAdd() {
        // Reflects the last checkFavorites call, and stays true after a successful saveFavorites.
        return isNeededToAdd;
    }

    public boolean isDepartureTimeSortDirection() {
        return departureTimeSortDirection;
    }

    public void setDepartureTimeSortDirection(boolean departureTimeSortDirection) {
        this.departureTimeSortDirection = departureTimeSortDirection;
    }

    public boolean isArrivalTimeSortDirection() {
        return arrivalTimeSortDirection;
    }

    public void setArrivalTimeSortDirection(boolean arrivalTimeSortDirection) {
        this.arrivalTimeSortDirection = arrivalTimeSortDirection;
    }

    public boolean isTransfersSortDirection() {
        return transfersSortDirection;
    }

    public void setTransfersSortDirection(boolean transfersSortDirection) {
        this.transfersSortDirection = transfersSortDirection;
    }

    public int getSortMode() {
        return sortMode;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public int getApp_launched() {
        return app_launched;
    }

    public void setApp_launched() {
        // Increments only the value in memory; saveInfoForRate must be called to persist it.
        app_launched++;
    }

    public boolean isIs_rated() {
        return is_rated;
    }

    public void setIs_rated(boolean is_rated) {
        // Changes only the value in memory; saveInfoForRate persists it.
        this.is_rated = is_rated;
    }

}
