/*
 * Shows the details of one flight schedule entry, which arrives as JSON in the
 * "CustomDataForSchedule" intent extra and is parsed into a CustomDataForSchedule in
 * initComponents. From that object the screen fills the airline logo, flight number, validity
 * period, operating weekdays, and one, two or three legs for 0, 1 or 2 transfers. When a
 * START_DATE extra is present, the 0- and 1-transfer layouts move their dates so the trip starts
 * on that day, and getRightEndDate carries each later date forward by the same day gap. Around
 * this the activity runs a banner ad, sends one analytics screen view, and reports the flight to
 * app indexing between onStart and onStop, using a title and URL that initComponents completes
 * during onCreate. The book button hands the last saved search to another app, falling back to
 * launching it and then to PromoActivity.
 */
package com.melvotor.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.melvotor.android.model.LastSearchTimetableParams;
import com.melvotor.android.model.ParseDate;
import com.melvotor.android.model.ParseWeek;
import com.melvotor.android.model.Week;
import com.melvotor.android.modelcustom.CustomDataForSchedule;
import com.melvotor.android.views.TextViewLight;
import com.melvotor.android.views.TextViewMedium;
import com.melvotor.android.views.TextViewRegular;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Класс, содержащий подробную информацию о расписании полетов
 */

@SuppressLint("DefaultLocale")
public class DetailedTimetableActivity extends Activity implements View.OnClickListener {

    /**
     * Extra keys on the search intent that onClick sends to the other app. That app receives these
     * exact strings, including their spelling, so renaming any constant changes what it gets.
     */
    private static final String FROM_SCHELUDE = "FROM_SCHELUDE";
    private static final String IATA_ORIGIN = "IATA_ORIGIN";
    private static final String IATA_DESTINATION = "IATA_DESTINATION";
    private static final String DATE = "DATE";
    // Ключ для получения стартовой даты
    public static final String START_DATE = "start_dt";

    /**
     * Transfer blocks. The first pair is made visible for 1 or 2 transfers, the second pair only
     * for 2. No code path hides them again.
     */
    private RelativeLayout rlTransferInfo;
    private RelativeLayout rlTransferInfoSecond;
    private LinearLayout llTransfer;
    private LinearLayout llTransferSecond;
    /**
     * Parsed once from the intent's JSON in initComponents. Every flight value on the screen and
     * the flight part of the indexing title and URL come from it.
     */
    private CustomDataForSchedule cdfs;
    /**
     * Container for the banner. It is set visible only from the ad listener, once an ad has
     * loaded.
     */
    private LinearLayout adLayout;

    /**
     * Weekday labels Mon to Sun. A label gets the green background only when the parsed Week flags
     * that day; the others keep their layout background.
     */
    private ImageView ivAirlineInDetailed;
    private TextViewRegular tvlvFlightInDetailed;
    private TextViewRegular tvMon;
    private TextViewRegular tvTue;
    private TextViewRegular tvWed;
    private TextViewRegular tvThu;
    private TextViewRegular tvFri;
    private TextViewRegular tvSat;
    private TextViewRegular tvSun;

    /**
     * Despite their names, these two views show the schedule's effective and discontinue values,
     * not a leg's times.
     */
    private TextViewRegular tvDepartureTime;
    private TextViewRegular tvArrivalTime;

    // departure info
    private TextViewRegular tvDepartureCityDetailed;
    /**
     * First leg departure views. They always show the trip origin.
     */
    private TextViewMedium tvDepartureTimeDetailed;
    private TextViewRegular tvDepartureAirportDetailed;
    private TextViewRegular tvDepartureDateDetailed;

    /**
     * First leg arrival views. They show the final destination when there are no transfers, and
     * the first transfer city otherwise.
     */
    private TextViewRegular tvArrivalCityDetailed;
    private TextViewMedium tvArrivalTimeDetailed;
    private TextViewRegular tvArrivalAirportDetailed;
    private TextViewRegular tvArrivalDateDetailed;

    /**
     * The book button. It is visible only when the device locale language is "ru", and clicks on
     * it go to onClick.
     */
    private RelativeLayout btnBook;

    /**
     * Analytics tracker, taken from the application in onCreate and used by sendAnalytics.
     */
    private Tracker tracker;

    /**
     * Wait time and city of the first transfer.
     */
    private TextViewLight tvTransferTime;
    private TextViewLight tvCityOfTransfer;

    // departure info second
    private TextViewRegular tvDepartureCityDetailedSecond;
    /**
     * Second leg departure views, filled for 1 or 2 transfers. They always show the first transfer
     * city.
     */
    private TextViewMedium tvDepartureTimeDetailedSecond;
    private TextViewRegular tvDepartureAirportDetailedSecond;
    private TextViewRegular tvDepartureDateDetailedSecond;

    /**
     * Second leg arrival views. They show the final destination for 1 transfer and the second
     * transfer city for 2.
     */
    private TextViewRegular tvArrivalCityDetailedSecond;
    private TextViewMedium tvArrivalTimeDetailedSecond;
    private TextViewRegular tvArrivalAirportDetailedSecond;
    private TextViewRegular tvArrivalDateDetailedSecond;

    // transfer info second
    private TextViewLight tvTransferTimeSecond;
    /**
     * City of the second transfer, filled only when there are 2 transfers.
     */
    private TextViewLight tvCityOfTransferSecond;

    // departure info third
    private TextViewRegular tvDepartureCityDetailedThird;
    /**
     * Third leg departure views, used only for 2 transfers. They show the second transfer city.
     */
    private TextViewMedium tvDepartureTimeDetailedThird;
    private TextViewRegular tvDepartureAirportDetailedThird;
    private TextViewRegular tvDepartureDateDetailedThird;

    /**
     * Third leg arrival views, used only for 2 transfers. They show the final destination.
     */
    private TextViewRegular tvArrivalCityDetailedThird;
    private TextViewMedium tvArrivalTimeDetailedThird;
    private TextViewRegular tvArrivalAirportDetailedThird;
    private TextViewRegular tvArrivalDateDetailedThird;

    /**
     * start_date is null when the START_DATE extra is absent, and format_date then stays null.
     * Every re-basing branch checks start_date first. format_date is built the same way as
     * formatDate, as day and month, comma, day name, so it can be compared directly with the
     * schedule's start date string.
     */
    ParseDate start_date;
    String format_date;
    /**
     * Date chain for the 1-transfer case. full_arrive_to_first is set before
     * full_departure_from_first, and each later date is derived from the one before it, so the
     * assignments must keep this order.
     */
    private ParseDate full_arrive_to_first;
    private ParseDate full_departure_from_first;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms. The cast to long is applied to 24 before the
     * multiplications.
     */
    public final long DAY_IN_MILLIS = (long) 24 * 3600 * 1000;

    private AdView adView;
    protected static final String LOGTAG = DetailedTimetableActivity.class.getSimpleName();

    /**
     * Built in onCreate, connected in onStart and disconnected in onStop.
     */
    public GoogleApiClient index_client;
    /**
     * Base of the indexing URL. initComponents appends airline and flight number as
     * "airline-number", so airline "XX" with number "123" ends in "XX-123".
     */
    private String indexing_url = "android-app://com.melvotor.android/http/flight-finder.example/flights/";
    /**
     * Grows during initComponents: the airline, the flight number, then each city that a branch
     * appends, each followed by a space.
     */
    private String indexing_title = "";

    /**
     * The tracker is taken before super.onCreate. setContentView must run before initComponents,
     * because initComponents looks up every view by id. initComponents must also finish before
     * onStart, which reads the indexing title and URL it builds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tracker = ((ScheduleApplication) getApplication()).getDefaultTracker();
        super.onCreate(savedInstanceState);
        index_client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        setContentView(R.layout.detailed_timetable_layout);

        // The up arrow sends android.R.id.home, which onOptionsItemSelected answers by finishing
        // the activity.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        initComponents();

        // Создание банера
        adView = new AdView(this);
        // The banner is created in code and added to ad_layout. That layout is shown only once the
        // listener below reports a loaded ad.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        adLayout.addView(adView);

        // Создание запроса на банер
        AdRequest adRequest = new AdRequest.Builder().build();

        // Показ баннера после загрузки
        adView.setAdListener(new AdListener() {
            // Runs when an ad arrives and shows the container. If loading fails, the container
            // keeps whatever visibility the layout gives it.
            @Override
            public void onAdLoaded() {
                // показ баннера
                if (adLayout != null)
                    adLayout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        // загрузка
        adView.loadAd(adRequest);

        // аналитика
        sendAnalytics();
    }

    /**
     * Sets the screen name from a string resource, then sends a screen view hit. It is called only
     * from onCreate, so each creation of the activity sends one hit.
     */
    private void sendAnalytics() {
        tracker.setScreenName(getResources().getString(R.string.com_melvotor_android_DetailedTimetableActivity));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Pauses the banner while the activity is not in the foreground; onResume resumes it.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Releases the banner before the activity is torn down. The null check covers a banner that
     * was never created.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Connects the indexing client and starts the view action built from indexing_title and
     * indexing_url. onStop ends an action built from the same two values, so they should not
     * change between the two calls.
     */
    @Override
    public void onStart() {
        super.onStart();

        index_client.connect();
        AppIndex.AppIndexApi.start(index_client, ScheduleApplication.getInstance().getAction(indexing_title, indexing_url));
    }

    /**
     * Ends the indexing action before disconnecting, since the end call needs the client still
     * connected.
     */
    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(index_client, ScheduleApplication.getInstance().getAction(indexing_title, indexing_url));
        index_client.disconnect();
    }

    /**
     * Метод инициализации всех компонентов активности
     */
    private void initComponents() {
        // получаем интент с данными об одном расписании
        cdfs =  new Gson().fromJson(getIntent()
                .getStringExtra("CustomDataForSchedule"), CustomDataForSchedule.class);
        // With a START_DATE extra, for example a requested day R, format_date becomes R as "day
        // month, weekday". The branches below compare it with cdfs.getStart_dt_date() to decide
        // whether the screen must show R instead of the schedule's own dates.
        if (getIntent().hasExtra(START_DATE)) {
            start_date = new ParseDate(getIntent().getStringExtra(START_DATE));
            format_date = start_date.getDayAndMonth()+", "+ start_date.getNameOfDayOfWeek();
        } else {
            start_date = null;
        }
        // Visibility follows the device locale's language, while the choice of city and airport
        // texts below follows ScheduleApplication.getAppLanguage(). The two settings can differ.
        btnBook = (RelativeLayout) findViewById(R.id.btnBook);

        if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("ru")) {
            btnBook.setVisibility(View.VISIBLE);
        } else {
            btnBook.setVisibility(View.GONE);
        }

        // блоки трансферов
        rlTransferInfo = (RelativeLayout) findViewById(R.id.rlTransferInfo);
        rlTransferInfoSecond = (RelativeLayout) findViewById(R.id.rlTransferInfoSecond);
        llTransfer = (LinearLayout) findViewById(R.id.llTransfer);
        llTransferSecond = (LinearLayout) findViewById(R.id.llTransferSecond);

        // логотип авиакомпании
        ivAirlineInDetailed = (ImageView) findViewById(R.id.ivAirlineInDetailed);
        // номер рейса
        tvlvFlightInDetailed = (TextViewRegular) findViewById(R.id.tvlvFlightInDetailed);
        // дни недели
        tvMon = (TextViewRegular) findViewById(R.id.tvMon);
        tvTue = (TextViewRegular) findViewById(R.id.tvTue);
        tvWed = (TextViewRegular) findViewById(R.id.tvWed);
        tvThu = (TextViewRegular) findViewById(R.id.tvThu);
        tvFri = (TextViewRegular) findViewById(R.id.tvFri);
        tvSat = (TextViewRegular) findViewById(R.id.tvSat);
        tvSun = (TextViewRegular) findViewById(R.id.tvSun);
        // период действия расписания
        tvDepartureTime = (TextViewRegular) findViewById(R.id.tvFromTime);
        tvArrivalTime = (TextViewRegular) findViewById(R.id.tvToTime);
        // детали первого отъезда
        tvDepartureCityDetailed = (TextViewRegular) findViewById(R.id.tvCityFromDetailed);
        tvDepartureTimeDetailed = (TextViewMedium) findViewById(R.id.tvFromTimeDetailed);
        tvDepartureAirportDetailed = (TextViewRegular) findViewById(R.id.tvAirportFromDetailed);
        tvDepartureDateDetailed = (TextViewRegular) findViewById(R.id.tvFromDateDetailed);
        // детали первого приезда
        tvArrivalCityDetailed = (TextViewRegular) findViewById(R.id.tvCityToDetailed);
        tvArrivalTimeDetailed = (TextViewMedium) findViewById(R.id.tvToTimeDetailed);
        tvArrivalAirportDetailed = (TextViewRegular) findViewById(R.id.tvAirportToDetailed);
        tvArrivalDateDetailed = (TextViewRegular) findViewById(R.id.tvToDateDetailed);

        // детали второго отъезда
        tvDepartureCityDetailedSecond = (TextViewRegular) findViewById(R.id.tvCityFromDetailedSecond);
        tvDepartureTimeDetailedSecond = (TextViewMedium) findViewById(R.id.tvFromTimeDetailedSecond);
        tvDepartureAirportDetailedSecond = (TextViewRegular) findViewById(R.id.tvAirportFromDetailedSecond);
        tvDepartureDateDetailedSecond = (TextViewRegular) findViewById(R.id.tvFromDateDetailedSecond);
        // детали второго приезда
        tvArrivalCityDetailedSecond = (TextViewRegular) findViewById(R.id.tvCityToDetailedSecond);
        tvArrivalTimeDetailedSecond = (TextViewMedium) findViewById(R.id.tvToTimeDetailedSecond);
        tvArrivalAirportDetailedSecond = (TextViewRegular) findViewById(R.id.tvAirportToDetailedSecond);
        tvArrivalDateDetailedSecond = (TextViewRegular) findViewById(R.id.tvToDateDetailedSecond);

        // детали третьего отъезда
        tvDepartureCityDetailedThird = (TextViewRegular) findViewById(R.id.tvCityFromDetailedThird);
        tvDepartureTimeDetailedThird = (TextViewMedium) findViewById(R.id.tvFromTimeDetailedThird);
        tvDepartureAirportDetailedThird = (TextViewRegular) findViewById(R.id.tvAirportFromDetailedThird);
        tvDepartureDateDetailedThird = (TextViewRegular) findViewById(R.id.tvFromDateDetailedThird);
        // детали третьего приезда
        tvArrivalCityDetailedThird = (TextViewRegular) findViewById(R.id.tvCityToDetailedThird);
        tvArrivalTimeDetailedThird = (TextViewMedium) findViewById(R.id.tvToTimeDetailedThird);
        tvArrivalAirportDetailedThird = (TextViewRegular) findViewById(R.id.tvAirportToDetailedThird);
        tvArrivalDateDetailedThird = (TextViewRegular) findViewById(R.id.tvToDateDetailedThird);

        tvTransferTime = (TextViewLight) findViewById(R.id.tvTransferTime);
        tvCityOfTransfer = (TextViewLight) findViewById(R.id.tvCityOfTransfer);

        tvTransferTimeSecond = (TextViewLight) findViewById(R.id.tvTransferTimeSecond);
        tvCityOfTransferSecond = (TextViewLight) findViewById(R.id.tvCityOfTransferSecond);

        // The activity itself is the listener; onClick tells buttons apart by view id.
        btnBook.setOnClickListener(this);

        // устанавливаем логотип авиакомпании
        int flightlogo = getResources().getIdentifier(
                "airlines_logo_" + cdfs.getMarketing_airline().toLowerCase(),
                "drawable", getPackageName());
        // getIdentifier returns 0 when no drawable is named "airlines_logo_" plus the lowercase
        // airline code (airline "XX" looks up airlines_logo_xx). Passing 0 to setImageResource
        // leaves the image empty.
        ivAirlineInDetailed.setImageResource(flightlogo);

        // устанавливаем номер рейса
        tvlvFlightInDetailed.setText(cdfs.getMarketing_airline() + " " + cdfs.getFlight_number());
        // Completes the URL and starts the title. Both are read again in onStart and onStop.
        indexing_url += cdfs.getMarketing_airline()+"-"+cdfs.getFlight_number();
        indexing_title += cdfs.getMarketing_airline()+" "+cdfs.getFlight_number()+" ";

        // устанавливаем начало действия расписания
        tvDepartureTime.setText(cdfs.getEffective());
        // устанавливаем окончание действия расписания
        tvArrivalTime.setText(cdfs.getDiscontinue());

        // разбираем строчку дней недели
        ParseWeek pw = new ParseWeek(cdfs.getDays_of_flight());
        // ParseWeek turns the schedule's days-of-flight string into a Week with one flag per
        // weekday. The checks below then paint only the flagged labels.
        Week week = pw.getWeek();

        // показываем дни недели
        if (week.isMon()) {
            tvMon.setBackgroundResource(R.drawable.day_of_week_shape_green);
        }
        if (week.isTue()) {
            tvTue.setBackgroundResource(R.drawable.day_of_week_shape_green);
        }
        if (week.isWed()) {
            tvWed.setBackgroundResource(R.drawable.day_of_week_shape_green);
        }
        if (week.isThu()) {
            tvThu.setBackgroundResource(R.drawable.day_of_week_shape_green);
        }
        if (week.isFri()) {
            tvFri.setBackgroundResource(R.drawable.day_of_week_shape_green);
        }
        if (week.isSat()) {
            tvSat.setBackgroundResource(R.drawable.day_of_week_shape_green);
        }
        if (week.isSun()) {
            tvSun.setBackgroundResource(R.drawable.day_of_week_shape_green);
        }
        // One branch per transfer count. Any count other than 0, 1 or 2 leaves every leg view
        // unfilled, though the header, validity and weekdays are still set. Each text follows the
        // same rule: if the app language is "en", use the English fields; otherwise use the local
        // fields, falling back to English when the local value is empty.
        if (cdfs.getAmount_of_transfers() == 0) {
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvDepartureCityDetailed.setText(""
                        + cdfs.getCity_from_en().toUpperCase());
                indexing_title += cdfs.getCity_from_en()+" ";
            } else {
                if (cdfs.getCity_from().equals("")) {
                    tvDepartureCityDetailed.setText(""
                            + cdfs.getCity_from_en().toUpperCase());
                    indexing_title += cdfs.getCity_from_en()+" ";
                } else {
                    tvDepartureCityDetailed.setText(""
                            + cdfs.getCity_from().toUpperCase());
                    indexing_title += cdfs.getCity_from()+" ";
                }

            }

            // Hour and minute are joined as given, with no padding added here, so "7" and "05"
            // become "7:05".
            tvDepartureTimeDetailed.setText(cdfs.getStart_dt_hour() + ":" + cdfs.getStart_dt_minute());
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {

                tvDepartureAirportDetailed.setText("("
                        + cdfs.getAirport_from_en() + " " + cdfs.getOrigin() + ", "
                        + cdfs.getCountry_from_en() + ")");
            } else {
                // When any of airport, origin code or country is empty, all English fields are
                // used together, so one line never mixes the two languages.
                if (cdfs.getAirport_from().equals("") || cdfs.getOrigin().equals("") || cdfs.getCountry_from().equals("")) {

                    tvDepartureAirportDetailed.setText("("
                            + cdfs.getAirport_from_en() + " " + cdfs.getOrigin() + ", "
                            + cdfs.getCountry_from_en() + ")");
                } else {

                    tvDepartureAirportDetailed.setText("("
                            + cdfs.getAirport_from() + " " + cdfs.getOrigin() + ", "
                            + cdfs.getCountry_from() + ")");
                }

            }
            // The requested date replaces the schedule date only when a start date was given and
            // differs from the schedule's start day. Otherwise the schedule's own start date
            // string is shown.
            if (start_date != null && !cdfs.getStart_dt_date().equals(format_date)) {
                tvDepartureDateDetailed.setText(format_date);
            } else {
                tvDepartureDateDetailed.setText(cdfs.getStart_dt_date());
            }

            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvArrivalCityDetailed.setText("" + cdfs.getCity_to_en().toUpperCase());
                indexing_title += cdfs.getCity_to_en()+" ";
            } else {
                if (cdfs.getCity_to().equals("")) {
                    tvArrivalCityDetailed.setText("" + cdfs.getCity_to_en().toUpperCase());
                    indexing_title += cdfs.getCity_to_en()+" ";
                } else {
                    tvArrivalCityDetailed.setText("" + cdfs.getCity_to().toUpperCase());
                    indexing_title += cdfs.getCity_to()+" ";
                }

            }

            tvArrivalTimeDetailed.setText(cdfs.getEnd_dt_hour() + ":" + cdfs.getEnd_dt_minute());
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvArrivalAirportDetailed.setText("("
                        + cdfs.getAirport_to_en() + " " + cdfs.getDestination() + ", "
                        + cdfs.getCountry_to_en() + ")");
            } else {
                if (cdfs.getAirport_to().equals("") || cdfs.getDestination().equals("") || cdfs.getCountry_to().equals("")) {
                    tvArrivalAirportDetailed.setText("("
                            + cdfs.getAirport_to_en() + " " + cdfs.getDestination() + ", "
                            + cdfs.getCountry_to_en() + ")");
                } else {
                    tvArrivalAirportDetailed.setText("("
                            + cdfs.getAirport_to() + " " + cdfs.getDestination() + ", "
                            + cdfs.getCountry_to() + ")");
                }

            }

            // When the schedule starts and ends on the same day string, arrival simply shows the
            // requested day. Otherwise getRightEndDate shifts the requested day by the schedule's
            // gap: a trip from day 10 to day 11, requested for day 20, shows arrival on day 21.
            if (start_date != null && !cdfs.getStart_dt_date().equals(format_date)) {
                if (cdfs.getStart_dt_date().equals(cdfs.getEnd_dt_date())) {
                    tvArrivalDateDetailed.setText(format_date);
                } else {
                    ParseDate end_date = getRightEndDate(start_date, cdfs.getStart_dt_full_date(),
                            cdfs.getEnd_dt_full_date());
                    tvArrivalDateDetailed.setText(formatDate(end_date));
                }
            } else {
                tvArrivalDateDetailed.setText(cdfs.getEnd_dt_date());
            }
        } else if (cdfs.getAmount_of_transfers() == 1) {
            rlTransferInfo.setVisibility(View.VISIBLE);
            llTransfer.setVisibility(View.VISIBLE);

            // The wait time is shown as the schedule gives it, with no formatting.
            tvTransferTime.setText(cdfs.getWait_time_first());
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvCityOfTransfer.setText(""
                        + cdfs.getCity_change_en());
            } else {
                if (cdfs.getCity_change().equals("")) {
                    tvCityOfTransfer.setText(""
                            + cdfs.getCity_change_en());
                } else {
                    tvCityOfTransfer.setText(""
                            + cdfs.getCity_change());
                }
            }

            // Here the local texts are used only when city, airport, origin code and country are
            // all non-empty. Any empty one switches both the city and the airport line to English.
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {

                tvDepartureCityDetailed.setText(""
                        + cdfs.getCity_from_en().toUpperCase());
                indexing_title += cdfs.getCity_from_en()+" ";
                tvDepartureAirportDetailed.setText("("
                        + cdfs.getAirport_from_en() + " " + cdfs.getOrigin() + ", "
                        + cdfs.getCountry_from_en() + ")");
            } else {
                if (cdfs.getCity_from().equals("") || cdfs.getAirport_from().equals("") || cdfs.getOrigin().equals("") || cdfs.getCountry_from().equals("")) {

                    tvDepartureCityDetailed.setText(""
                            + cdfs.getCity_from_en().toUpperCase());
                    indexing_title += cdfs.getCity_from_en()+" ";
                    tvDepartureAirportDetailed.setText("("
                            + cdfs.getAirport_from_en() + " " + cdfs.getOrigin() + ", "
                            + cdfs.getCountry_from_en() + ")");

                } else {

                    tvDepartureCityDetailed.setText(""
                            + cdfs.getCity_from().toUpperCase());
                    indexing_title += cdfs.getCity_from()+" ";
                    tvDepartureAirportDetailed.setText("("
                            + cdfs.getAirport_from() + " " + cdfs.getOrigin() + ", "
                            + cdfs.getCountry_from() + ")");
                }

            }
            tvDepartureTimeDetailed.setText(cdfs.getStart_dt_hour() + ":" + cdfs.getStart_dt_minute());
            if (start_date != null && !cdfs.getStart_dt_date().equals(format_date)) {
                tvDepartureDateDetailed.setText(format_date);
            } else {
                tvDepartureDateDetailed.setText(cdfs.getStart_dt_date());
            }


            // The first leg ends at the transfer city, using the airport_change_*_from airport
            // fields and the iata_change_from code.
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvArrivalCityDetailed.setText("" + cdfs.getCity_change_en().toUpperCase());
                tvArrivalAirportDetailed.setText("("
                        + cdfs.getAirport_change_en_from() + " " + cdfs.getIata_change_from() + ", "
                        + cdfs.getCountry_change_en() + ")");
            } else {
                if (cdfs.getCity_change().equals("") || cdfs.getAirport_change_from().equals("") || cdfs.getIata_change_from().equals("") || cdfs.getCountry_change().equals("")) {
                    tvArrivalCityDetailed.setText("" + cdfs.getCity_change_en().toUpperCase());
                    tvArrivalAirportDetailed.setText("("
                            + cdfs.getAirport_change_en_from() + " " + cdfs.getIata_change_from() + ", "
                            + cdfs.getCountry_change_en() + ")");
                } else {
                    tvArrivalCityDetailed.setText("" + cdfs.getCity_change().toUpperCase());
                    tvArrivalAirportDetailed.setText("("
                            + cdfs.getAirport_change_from() + " " + cdfs.getIata_change_from() + ", "
                            + cdfs.getCountry_change() + ")");
                }
            }

            // The arrival time at the transfer comes as one ready-made string, not as separate
            // hour and minute parts.
            tvArrivalTimeDetailed.setText("" + cdfs.getChange_time_from());
            // full_arrive_to_first is set on every path because the second leg's date is derived
            // from it. Without re-basing it is parsed from the schedule's full transfer arrival
            // date. With a same-day arrival it is the start_date object itself.
            if (start_date != null && !cdfs.getStart_dt_date().equals(format_date)) {
                if (cdfs.getStart_dt_date().equals(cdfs.getChange_date_from())) {
                    full_arrive_to_first = start_date;
                    tvArrivalDateDetailed.setText(format_date);
                } else {
                    full_arrive_to_first = getRightEndDate(start_date, cdfs.getStart_dt_full_date(),
                            cdfs.getChange_full_date_from());
                    tvArrivalDateDetailed.setText(formatDate(full_arrive_to_first));
                }

            } else {
                full_arrive_to_first = new ParseDate(cdfs.getChange_full_date_from());
                tvArrivalDateDetailed.setText("" + cdfs.getChange_date_from());
            }

            // The second leg leaves the transfer city, using the airport_change_*_to fields and
            // the iata_change_to code, which can differ from the arrival airport above.
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvDepartureCityDetailedSecond.setText("" + cdfs.getCity_change_en().toUpperCase());
                tvDepartureAirportDetailedSecond.setText("("
                        + cdfs.getAirport_change_en_to() + " " + cdfs.getIata_change_to() + ", "
                        + cdfs.getCountry_change_en() + ")");
            } else {
                if (cdfs.getCity_change().equals("") || cdfs.getAirport_change_to().equals("") || cdfs.getIata_change_to().equals("") || cdfs.getCountry_change().equals("")) {
                    tvDepartureCityDetailedSecond.setText("" + cdfs.getCity_change_en().toUpperCase());
                    indexing_title += cdfs.getCity_change_en()+" ";
                    tvDepartureAirportDetailedSecond.setText("("
                            + cdfs.getAirport_change_en_to() + " " + cdfs.getIata_change_to() + ", "
                            + cdfs.getCountry_change_en() + ")");
                } else {
                    tvDepartureCityDetailedSecond.setText("" + cdfs.getCity_change().toUpperCase());
                    indexing_title += cdfs.getCity_change()+" ";
                    tvDepartureAirportDetailedSecond.setText("("
                            + cdfs.getAirport_change_to() + " " + cdfs.getIata_change_to() + ", "
                            + cdfs.getCountry_change() + ")");
                }
            }
            tvDepartureTimeDetailedSecond.setText("" + cdfs.getChange_time_to());
            // The second departure date is the transfer arrival date shifted by the gap between
            // the schedule's full arrival and departure dates at the transfer. This keeps an
            // overnight layover: arrival on day 21 plus a one-day gap shows departure on day 22.
            if (start_date != null && !cdfs.getStart_dt_date().equals(format_date)) {
                full_departure_from_first = getRightEndDate(full_arrive_to_first, cdfs.getChange_full_date_from(),
                        cdfs.getChange_full_date_to());
                tvDepartureDateDetailedSecond.setText(formatDate(full_departure_from_first));
            } else {
                full_departure_from_first = new ParseDate(cdfs.getChange_full_date_to());
                tvDepartureDateDetailedSecond.setText("" + cdfs.getChange_date_to());
            }

            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvArrivalCityDetailedSecond.setText("" + cdfs.getCity_to_en().toUpperCase());
                tvArrivalAirportDetailedSecond.setText("("
                        + cdfs.getAirport_to_en() + " " + cdfs.getDestination() + ", "
                        + cdfs.getCountry_to_en() + ")");
            } else {
                if (cdfs.getCity_to().equals("") || cdfs.getAirport_to().equals("") || cdfs.getDestination().equals("") || cdfs.getCountry_to().equals("")) {
                    tvArrivalCityDetailedSecond.setText("" + cdfs.getCity_to_en().toUpperCase());
                    tvArrivalAirportDetailedSecond.setText("("
                            + cdfs.getAirport_to_en() + " " + cdfs.getDestination() + ", "
                            + cdfs.getCountry_to_en() + ")");
                } else {
                    tvArrivalCityDetailedSecond.setText("" + cdfs.getCity_to().toUpperCase());
                    tvArrivalAirportDetailedSecond.setText("("
                            + cdfs.getAirport_to() + " " + cdfs.getDestination() + ", "
                            + cdfs.getCountry_to() + ")");
                }
            }
            tvArrivalTimeDetailedSecond.setText(cdfs.getEnd_dt_hour() + ":" + cdfs.getEnd_dt_minute());
            // The final arrival date repeats the transfer departure date when the schedule's day
            // strings match. Otherwise it is shifted by the gap between the full transfer
            // departure date and the full end date.
            if (start_date != null && !cdfs.getStart_dt_date().equals(format_date)) {
                if (cdfs.getChange_date_to().equals(cdfs.getEnd_dt_date())) {
                    tvArrivalDateDetailedSecond.setText(formatDate(full_departure_from_first));
                } else {
                    ParseDate end = getRightEndDate(full_departure_from_first, cdfs.getChange_full_date_to(),
                            cdfs.getEnd_dt_full_date());
                    tvArrivalDateDetailedSecond.setText(formatDate(end));
                }
            } else {
                tvArrivalDateDetailedSecond.setText("" + cdfs.getEnd_dt_date());
            }

        } else if (cdfs.getAmount_of_transfers() == 2) {
            rlTransferInfo.setVisibility(View.VISIBLE);
            llTransfer.setVisibility(View.VISIBLE);

            rlTransferInfoSecond.setVisibility(View.VISIBLE);
            llTransferSecond.setVisibility(View.VISIBLE);

            // Wait time at the first transfer, shown as given.
            tvTransferTime.setText("" + cdfs.getWait_time_first());
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvCityOfTransfer.setText(""
                        + cdfs.getCity_change_en());
            } else {
                if (cdfs.getCity_change().equals("")) {
                    tvCityOfTransfer.setText(""
                            + cdfs.getCity_change_en());
                } else {
                    tvCityOfTransfer.setText(""
                            + cdfs.getCity_change());
                }
            }

            // Wait time at the second transfer, shown as given.
            tvTransferTimeSecond.setText("" + cdfs.getWait_time_second());

            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvCityOfTransferSecond.setText(""
                        + cdfs.getCity_change_second_en());
            } else {
                if (cdfs.getCity_change_second().equals("")) {
                    tvCityOfTransferSecond.setText(""
                            + cdfs.getCity_change_second_en());
                } else {
                    tvCityOfTransferSecond.setText(""
                            + cdfs.getCity_change_second());
                }
            }

            // The origin uses the same all-four-fields fallback as in the one-transfer case.
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {

                tvDepartureCityDetailed.setText(""
                        + cdfs.getCity_from_en().toUpperCase());
                tvDepartureAirportDetailed.setText("("
                        + cdfs.getAirport_from_en() + " " + cdfs.getOrigin() + ", "
                        + cdfs.getCountry_from_en() + ")");
            } else {
                if (cdfs.getCity_from().equals("") || cdfs.getAirport_from().equals("") || cdfs.getOrigin().equals("") || cdfs.getCountry_from().equals("")) {

                    tvDepartureCityDetailed.setText(""
                            + cdfs.getCity_from_en().toUpperCase());
                    indexing_title += cdfs.getCity_from_en()+" ";
                    tvDepartureAirportDetailed.setText("("
                            + cdfs.getAirport_from_en() + " " + cdfs.getOrigin() + ", "
                            + cdfs.getCountry_from_en() + ")");

                } else {
                    indexing_title += cdfs.getCity_from()+" ";
                    tvDepartureCityDetailed.setText(""
                            + cdfs.getCity_from().toUpperCase());
                    tvDepartureAirportDetailed.setText("("
                            + cdfs.getAirport_from() + " " + cdfs.getOrigin() + ", "
                            + cdfs.getCountry_from() + ")");
                }

            }
            // The start time is joined from hour and minute; the date is the schedule's start date
            // string.
            tvDepartureTimeDetailed.setText(cdfs.getStart_dt_hour() + ":" + cdfs.getStart_dt_minute());
            tvDepartureDateDetailed.setText("" + cdfs.getStart_dt_date());

            // The first leg ends at the first transfer city, using its "from" airport fields.
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvArrivalCityDetailed.setText("" + cdfs.getCity_change_en().toUpperCase());
                tvArrivalAirportDetailed.setText("("
                        + cdfs.getAirport_change_en_from() + " " + cdfs.getIata_change_from() + ", "
                        + cdfs.getCountry_change_en() + ")");
            } else {
                if (cdfs.getCity_change().equals("") || cdfs.getAirport_change_from().equals("") || cdfs.getIata_change_from().equals("") || cdfs.getCountry_change().equals("")) {
                    tvArrivalCityDetailed.setText("" + cdfs.getCity_change_en().toUpperCase());
                    indexing_title += cdfs.getCity_change_en()+" ";
                    tvArrivalAirportDetailed.setText("("
                            + cdfs.getAirport_change_en_from() + " " + cdfs.getIata_change_from() + ", "
                            + cdfs.getCountry_change_en() + ")");
                } else {
                    tvArrivalCityDetailed.setText("" + cdfs.getCity_change().toUpperCase());
                    indexing_title += cdfs.getCity_change()+" ";
                    tvArrivalAirportDetailed.setText("("
                            + cdfs.getAirport_change_from() + " " + cdfs.getIata_change_from() + ", "
                            + cdfs.getCountry_change() + ")");
                }
            }

            // Arrival at the first transfer uses the schedule's time and date strings as given.
            tvArrivalTimeDetailed.setText("" + cdfs.getChange_time_from());
            tvArrivalDateDetailed.setText("" + cdfs.getChange_date_from());
            // The second leg leaves the first transfer city, using its "to" airport fields.
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvDepartureCityDetailedSecond.setText("" + cdfs.getCity_change_en().toUpperCase());
                tvDepartureAirportDetailedSecond.setText("("
                        + cdfs.getAirport_change_en_to() + " " + cdfs.getIata_change_to() + ", "
                        + cdfs.getCountry_change_en() + ")");
            } else {
                if (cdfs.getCity_change().equals("") || cdfs.getAirport_change_to().equals("") || cdfs.getIata_change_to().equals("") || cdfs.getCountry_change().equals("")) {
                    tvDepartureCityDetailedSecond.setText("" + cdfs.getCity_change_en().toUpperCase());
                    tvDepartureAirportDetailedSecond.setText("("
                            + cdfs.getAirport_change_en_to() + " " + cdfs.getIata_change_to() + ", "
                            + cdfs.getCountry_change_en() + ")");
                } else {
                    tvDepartureCityDetailedSecond.setText("" + cdfs.getCity_change().toUpperCase());
                    tvDepartureAirportDetailedSecond.setText("("
                            + cdfs.getAirport_change_to() + " " + cdfs.getIata_change_to() + ", "
                            + cdfs.getCountry_change() + ")");
                }
            }
            tvDepartureTimeDetailedSecond.setText("" + cdfs.getChange_time_to());
            tvDepartureDateDetailedSecond.setText("" + cdfs.getChange_date_to());

            // The second leg ends at the second transfer city, using the
            // airport_change_second_*_from fields and the iata_change_second_from code.
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvArrivalCityDetailedSecond.setText("" + cdfs.getCity_change_second_en().toUpperCase());
                tvArrivalAirportDetailedSecond.setText("("
                        + cdfs.getAirport_change_second_en_from() + " " + cdfs.getIata_change_second_from() + ", "
                        + cdfs.getCountry_change_second_en() + ")");
            } else {
                if (cdfs.getCity_change_second().equals("") || cdfs.getAirport_change_second_from().equals("") || cdfs.getIata_change_second_from().equals("") || cdfs.getCountry_change_second().equals("")) {
                    tvArrivalCityDetailedSecond.setText("" + cdfs.getCity_change_second_en().toUpperCase());
                    tvArrivalAirportDetailedSecond.setText("("
                            + cdfs.getAirport_change_second_en_from() + " " + cdfs.getIata_change_second_from() + ", "
                            + cdfs.getCountry_change_second_en() + ")");
                } else {
                    tvArrivalCityDetailedSecond.setText("" + cdfs.getCity_change_second().toUpperCase());
                    tvArrivalAirportDetailedSecond.setText("("
                            + cdfs.getAirport_change_second_from() + " " + cdfs.getIata_change_second_from() + ", "
                            + cdfs.getCountry_change_second() + ")");
                }
            }

            // Arrival at the second transfer, shown as given by the schedule.
            tvArrivalTimeDetailedSecond.setText("" + cdfs.getChange_time_from_second());
            tvArrivalDateDetailedSecond.setText("" + cdfs.getChange_date_from_second());


            // The third leg leaves the second transfer city, using the airport_change_second_*_to
            // fields and the iata_change_second_to code.
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvDepartureCityDetailedThird.setText("" + cdfs.getCity_change_second_en().toUpperCase());
                tvDepartureAirportDetailedThird.setText("("
                        + cdfs.getAirport_change_second_en_to() + " " + cdfs.getIata_change_second_to() + ", "
                        + cdfs.getCountry_change_second_en() + ")");
            } else {
                if (cdfs.getCity_change_second().equals("") || cdfs.getAirport_change_second_to().equals("") || cdfs.getIata_change_second_to().equals("") || cdfs.getCountry_change_second().equals("")) {
                    tvDepartureCityDetailedThird.setText("" + cdfs.getCity_change_second_en().toUpperCase());
                    tvDepartureAirportDetailedThird.setText("("
                            + cdfs.getAirport_change_second_en_to() + " " + cdfs.getIata_change_second_to() + ", "
                            + cdfs.getCountry_change_second_en() + ")");
                } else {
                    tvDepartureCityDetailedThird.setText("" + cdfs.getCity_change_second().toUpperCase());
                    tvDepartureAirportDetailedThird.setText("("
                            + cdfs.getAirport_change_second_to() + " " + cdfs.getIata_change_second_to() + ", "
                            + cdfs.getCountry_change_second() + ")");
                }
            }

            // Departure from the second transfer, shown as given by the schedule.
            tvDepartureTimeDetailedThird.setText("" + cdfs.getChange_time_to_second());
            tvDepartureDateDetailedThird.setText("" + cdfs.getChange_date_to_second());

            // The third leg ends at the final destination, with the same fallback rule as the
            // other legs.
            if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
                tvArrivalCityDetailedThird.setText("" + cdfs.getCity_to_en().toUpperCase());
                tvArrivalAirportDetailedThird.setText("("
                        + cdfs.getAirport_to_en() + " " + cdfs.getDestination() + ", "
                        + cdfs.getCountry_to_en() + ")");
            } else {
                if (cdfs.getCity_to().equals("") || cdfs.getAirport_to().equals("") || cdfs.getDestination().equals("") || cdfs.getCountry_to().equals("")) {
                    tvArrivalCityDetailedThird.setText("" + cdfs.getCity_to_en().toUpperCase());
                    tvArrivalAirportDetailedThird.setText("("
                            + cdfs.getAirport_to_en() + " " + cdfs.getDestination() + ", "
                            + cdfs.getCountry_to_en() + ")");
                } else {
                    tvArrivalCityDetailedThird.setText("" + cdfs.getCity_to().toUpperCase());
                    tvArrivalAirportDetailedThird.setText("("
                            + cdfs.getAirport_to() + " " + cdfs.getDestination() + ", "
                            + cdfs.getCountry_to() + ")");
                }
            }
            // The final arrival joins end hour and minute; the date is the schedule's end date
            // string.
            tvArrivalTimeDetailedThird.setText(cdfs.getEnd_dt_hour() + ":" + cdfs.getEnd_dt_minute());
            tvArrivalDateDetailedThird.setText("" + cdfs.getEnd_dt_date());
        }
    }

    /**
     * Переносит разницу в днях между датами расписания на фактическую дату начала
     */
    private ParseDate getRightEndDate(ParseDate right_start, String start_dt_date, String end_dt_date) {
        // Moves right_start by the signed number of calendar days from the schedule's
        // start_dt_date to its end_dt_date. If the schedule's end is 2 days after its start, the
        // result is right_start plus 2 days; if 1 day before, minus 1; if the same day,
        // right_start itself. Both schedule dates are first rebuilt from only their year, month
        // and day, so the comparison and the day count use just those fields.
        ParseDate pd_start_date = new ParseDate(start_dt_date);
        ParseDate pd_end_date = new ParseDate(end_dt_date);

        ParseDate wrong_start_date = new ParseDate(pd_start_date.getMyYearInt() +
                "-" + pd_start_date.getMyMonthInt() + "-" + pd_start_date.getMyDay());
        ParseDate wrong_end_date = new ParseDate(pd_end_date.getMyYearInt() +
                "-" + pd_end_date.getMyMonthInt() + "-" + pd_end_date.getMyDay());

        ParseDate date;
        // The forward and backward branches differ only in the sign of the shift. Each subtracts
        // the earlier date from the later one, so the day count is never negative before the sign
        // is applied.
        if (wrong_start_date.getMyDate().before(wrong_end_date.getMyDate())) {
            // Division by DAY_IN_MILLIS turns milliseconds into days, so 172,800,000 ms gives 2. It
            // is rounded, as a day across a daylight-saving change has 23 or 25 hours, and the
            // shift is made in calendar days for the same reason.
            int days = (int) Math.round((double) (wrong_end_date.getMyDate().getTime()
                    - wrong_start_date.getMyDate().getTime()) / DAY_IN_MILLIS);
            // The shift is done with Calendar in the default time zone, then written out as
            // "yyyy-MM-dd" and parsed back. ParseDate must therefore accept that form for the
            // result to be valid.
            Calendar right_start_date = Calendar.getInstance();
            right_start_date.setTime(right_start.getMyDate());
            right_start_date.add(Calendar.DATE, days);
            String right_end_date = new SimpleDateFormat("yyyy-MM-dd").format(right_start_date.getTime());
            date = new ParseDate(right_end_date);
        } else if (wrong_start_date.getMyDate().after(wrong_end_date.getMyDate())) {
            int days = (int) Math.round((double) (wrong_start_date.getMyDate().getTime()
                    - wrong_end_date.getMyDate().getTime()) / DAY_IN_MILLIS);
            Calendar right_start_date = Calendar.getInstance();
            right_start_date.setTime(right_start.getMyDate());
            right_start_date.add(Calendar.DATE, -days);
            String right_end_date = new SimpleDateFormat("yyyy-MM-dd").format(right_start_date.getTime());
            date = new ParseDate(right_end_date);
        } else {
            // Same day: the same object that was passed in is returned, not a copy. A caller may
            // then hold start_date or full_arrive_to_first under a second field.
            date = right_start;
        }

        return date;
    }

    /**
     * Produces "day and month, weekday" in the same layout as format_date. This is what makes the
     * string comparisons in initComponents match for the same day.
     */
    private String formatDate(ParseDate d) {
        return d.getDayAndMonth() + ", " + d.getNameOfDayOfWeek();
    }

    /**
     * Only btnBook is handled. The search intent carries the action and a text/plain type, plus
     * the last saved timetable search when one exists; with no saved search it is sent without
     * extras. If no activity handles it, startActivity throws and the catch tries a plain launch
     * of the app's package.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBook:
                try {
                    Intent goToApp = new Intent();
                    goToApp.setAction("com.tvoibilet.android.ACTION_SEARCH");
                    goToApp.setType("text/plain");

                    String lastParamsS = ((ScheduleApplication) getApplication()).loadLastTimetable();
                    LastSearchTimetableParams lastParams = new Gson().fromJson(lastParamsS, LastSearchTimetableParams.class);
                    if (lastParams != null) {
                        goToApp.putExtra(IATA_ORIGIN, lastParams.getLastDepartureCity());
                        goToApp.putExtra(IATA_DESTINATION, lastParams.getLastArrivalCity());
                        goToApp.putExtra(DATE, lastParams.getLastDate());
                        goToApp.putExtra(FROM_SCHELUDE, true);
                    }

                    startActivity(goToApp);
                } catch (Exception e) {

                    // приложение не обработало поиск: пробуем просто запустить его, иначе показываем промо
                    try {
                        // getLaunchIntentForPackage returns null when that package is not
                        // installed. The addCategory call then throws, and control passes to the
                        // inner catch, which opens PromoActivity instead.
                        Intent goToApp = getPackageManager().getLaunchIntentForPackage(
                                "com.tvoibilet.android");
                        goToApp.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(goToApp);
                    } catch (Exception exc) {
                        e.printStackTrace();
                        Intent goToPromo = new Intent(this, PromoActivity.class);
                        startActivity(goToPromo);
                    }


                }
                break;
            default:
                break;
        }
    }

    /**
     * Home closes the screen. Returning false for every item lets the framework continue normal
     * dispatch of the menu event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return false;
    }

}
