/*
 * Turns a JSON flight-schedule response into display rows and filter lists, then hands them to a
 * GetterFlightsActions callback. doSchedule parses the text with Gson, checks the status code,
 * keeps only flights that pass CheckDay, and copies each into a CustomDataForSchedule row. While
 * doing so it collects distinct airlines, origin airports and destination airports and resolves
 * each one against the response's directories. At the end it passes the rows and the three filter
 * arrays to the callback in a fixed order. The three duration helpers turn minute counts into text
 * using the stored Context's string resources.
 */
package com.melvotor.android.model;

import android.content.Context;

import com.google.gson.Gson;
import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;
import com.melvotor.android.interfaces.GetterFlightsActions;
import com.melvotor.android.modelcustom.CustomAirline;
import com.melvotor.android.modelcustom.CustomAirport;
import com.melvotor.android.modelcustom.CustomDataForSchedule;
import com.melvotor.android.modelresponse.Airlines;
import com.melvotor.android.modelresponse.Airport;
import com.melvotor.android.modelresponse.ResponseFlights;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds no state between calls apart from the Context, so doSchedule can be called again with a
 * new response. Every local collection is rebuilt on each call.
 */
public class ParseChedule {

    /**
     * Used only to read string resources: the hour and minute suffixes and the no_airport fallback
     * text. It must be set before doSchedule or any duration helper runs.
     */
    private Context context;

    /**
     * The Context is kept as given. Each call to getResources goes through it, so it has to stay
     * usable for as long as this object is used.
     */
    public ParseChedule(Context context) {
        super();
        this.context = context;
    }

    /**
     * Builds the row list and filter arrays for one response. isLoading decides two things:
     * whether the raw text is saved through saveDataOfSchedule, and whether the dialog is
     * dismissed on success. Errors always dismiss the dialog. A non-ok status calls showError. Any
     * exception not caught inside the loop, including malformed JSON, a null response or a missing
     * data block, ends in showFailureWhileLoading, and no adapter is created.
     */
    public void doSchedule(String resultResponse, GetterFlightsActions flightsActions, boolean isLoading) {
        // Overwritten for each accepted flight before it is read, so the starting empty value is
        // never shown.
        String timeDifference = "";
        // Collects one row per accepted flight, in the same order as the response's flights array.
        ArrayList<CustomDataForSchedule> itemLocal = new ArrayList<CustomDataForSchedule>();
        // Maps each distinct marketing airline code to its directory entry. The entry can be null
        // if the directory lacks the code; the airline array below allows for that.
        HashMap<String, Airlines> mapAirlines = new HashMap<String, Airlines>();
        // Kept beside mapAirlines only for the linear duplicate check. The map's keys would hold
        // the same codes.
        ArrayList<String> listOfAirlinesString = new ArrayList<>();
        // The origin list drives the duplicate check, and its size also sets the length of
        // fromAirportsArray. It therefore has to stay in step with mapFromAirport, which the array
        // loop iterates.
        ArrayList<String> listFromAirportsString = new ArrayList<>();
        HashMap<String, Airport> mapFromAirport = new HashMap<>();
        // Same pairing as the origin list and map, for destination codes. Its size sets the length
        // of toAirportsArray.
        ArrayList<String> listToAirportsString = new ArrayList<>();
        HashMap<String, Airport> mapToAirport = new HashMap<>();

        try {
            // A plain Gson instance, so field names in ResponseFlights have to match the JSON keys
            // exactly.
            final Gson gson = new Gson();
            // If resultResponse is null, Gson returns null. The next line then throws, and the
            // outer catch runs the failure path. Malformed JSON also throws into that catch.
            ResponseFlights serverResponse = gson.fromJson(resultResponse, ResponseFlights.class);

            // Any status code other than the exact text ok stops processing here. This check comes
            // before saving, so a rejected response is never persisted.
            if (!serverResponse.getStatus().getCode().equals("ok")) {
                flightsActions.dismissDialog();
                flightsActions.showError();
                return;
            }

            // Only a fresh load is saved. A call that replays already-saved text passes false,
            // which avoids writing the same data back.
            if (isLoading) {
                flightsActions.saveDataOfSchedule(resultResponse);
            }

            // The data and flights arrays are fetched again on every access. A null flights array
            // throws here and goes to the failure path.
            for (int i = 0; i < serverResponse.getData().getFlights().length; i++) {
                // All five parsers are built for each flight before the day check, even when the
                // flight is then skipped. A date the parser rejects therefore aborts the whole
                // response through the outer catch.
                ParseDate parseDepartureDate = new ParseDate(serverResponse.getData().getFlights()[i].getStart_dt());
                ParseDate parseArrivalDate = new ParseDate(serverResponse.getData().getFlights()[i].getEnd_dt());
                ParseWeek theWeek = new ParseWeek(serverResponse.getData().getFlights()[i].getDays());
                ParseDate parseEffectiveDate = new ParseDate(serverResponse.getData().getFlights()[i].getEffective_dt());
                ParseDate parseDiscontinueDate = new ParseDate(serverResponse.getData().getFlights()[i].getDiscontinue_dt());

                // Tests the flight's operating days against the callback's last day of week.
                // Flights that fail are dropped entirely: they appear neither in the rows nor in
                // the filter lists.
                CheckDay checkDay = new CheckDay(flightsActions.getLastDayOfWeek(), theWeek);
                if (checkDay.getResult()) {
                    final CustomDataForSchedule item = new CustomDataForSchedule();
                    // Scans every known code without breaking early. One match clears the flag, so
                    // each airline code is added to the list and map at most once, the first time
                    // it appears.
                    boolean fullUnique = true;
                    for (int j = 0; j < listOfAirlinesString.size(); j++) {
                        if (listOfAirlinesString.get(j).equals(serverResponse.getData().getFlights()[i]
                                .getMarketing_airline())) {
                            fullUnique = false;
                        }
                    }
                    if (fullUnique) {
                        listOfAirlinesString.add(serverResponse.getData().getFlights()[i].getMarketing_airline());
                        // Stores whatever the airlines directory returns for the code, including
                        // null when the code is absent. The null case is turned into an empty name
                        // later.
                        mapAirlines.put(serverResponse.getData().getFlights()[i].getMarketing_airline(),
                                serverResponse.getData().getDirectories()
                                        .getAirlines().get(serverResponse.getData().getFlights()[i].getMarketing_airline()));
                    }
                    item.setFlight_number(serverResponse.getData().getFlights()[i].getFlight_number());
                    item.setMarketing_airline(serverResponse.getData().getFlights()[i].getMarketing_airline());
                    item.setOrigin(serverResponse.getData().getFlights()[i].getOrigin());

                    // Same first-seen deduplication as for airlines, keyed by the flight's origin
                    // code and resolved against the places directory.
                    boolean fullUniqueFrom = true;
                    for (int j = 0; j < listFromAirportsString.size(); j++) {
                        if (listFromAirportsString.get(j).equals(serverResponse.getData().getFlights()[i]
                                .getOrigin())) {
                            fullUniqueFrom = false;
                        }
                    }
                    if (fullUniqueFrom) {
                        listFromAirportsString.add(serverResponse.getData().getFlights()[i].getOrigin());
                        mapFromAirport.put(serverResponse.getData().getFlights()[i].getOrigin(),
                                serverResponse.getData().getDirectories().getPlaces().get(serverResponse.getData().
                                        getFlights()[i].getOrigin()));
                    }

                    item.setDestination(serverResponse.getData().getFlights()[i].getDestination());
                    item.setPrice(serverResponse.getData().getFlights()[i].getPrice());

                    // Same pattern for destination codes. Later flights that repeat a code leave
                    // the first directory lookup in place.
                    boolean fullUniqueFinish = true;
                    for (int j = 0; j < listToAirportsString.size(); j++) {
                        if (listToAirportsString.get(j).equals(serverResponse.getData().getFlights()[i]
                                .getDestination())) {
                            fullUniqueFinish = false;
                        }
                    }
                    if (fullUniqueFinish) {
                        listToAirportsString.add(serverResponse.getData().getFlights()[i].getDestination());
                        mapToAirport.put(serverResponse.getData().getFlights()[i].getDestination(),
                                serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getDestination()));
                    }

                    item.setStart_dt_hour(parseDepartureDate.getMyHour());
                    item.setStart_dt_hour_int(parseDepartureDate.getMyHourInt());
                    item.setStart_dt_minute(parseDepartureDate.getMyMinute());
                    // The + joins the hour and minute as text before parsing. So hour 14 and
                    // minute 35 give "1435" and then 1435, an HHMM number that orders departures
                    // by time of day. This holds when both parts are two-digit text.
                    item.setStart_dt_time_int(Integer.parseInt(item.getStart_dt_hour()+item.getStart_dt_minute()));
                    item.setEnd_dt_hour(parseArrivalDate.getMyHour());
                    item.setEnd_dt_hour_int(parseArrivalDate.getMyHourInt());
                    item.setEnd_dt_minute(parseArrivalDate.getMyMinute());
                    // Arrival gets the same HHMM packing as departure. Because it is only a time
                    // of day, an arrival after midnight gives a smaller number than the departure.
                    item.setEnd_dt_time_int(Integer.parseInt(item.getEnd_dt_hour()+item.getEnd_dt_minute()));
                    // The flight's duration is a minute count formatted with the short minute
                    // suffix. For 135 it gives 2, the hour text, a space, 15 and the m text.
                    timeDifference = getDurationMinShort(serverResponse.getData().getFlights()[i].getDuration());
                    item.setTime_difference(timeDifference);
                    item.setDays_of_flight(serverResponse.getData().getFlights()[i].getDays());

                    // City names come from the places entry for the response-level origin, not the
                    // flight's own origin. A missing entry or city makes the chain throw, and both
                    // language variants fall back to empty strings.
                    try {
                        item.setCity_from((serverResponse.getData().getDirectories().getPlaces()
                                .get(serverResponse.getData().getOrigin()).getCity().getRu()));
                        item.setCity_from_en((serverResponse.getData().getDirectories().getPlaces()
                                .get(serverResponse.getData().getOrigin()).getCity().getEn()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        item.setCity_from("");
                        item.setCity_from_en("");
                    }
                    try {
                        item.setCity_to((serverResponse.getData().getDirectories().getPlaces()
                                .get(serverResponse.getData().getDestination()).getCity().getRu()));
                        item.setCity_to_en((serverResponse.getData().getDirectories().getPlaces()
                                .get(serverResponse.getData().getDestination()).getCity().getEn()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        item.setCity_to("");
                        item.setCity_to_en("");
                    }

                    /*** Дата отправления / Дата прилета ***/
                    item.setStart_dt_date((parseDepartureDate.getDayAndMonth()) + ", "
                            + (parseDepartureDate.getNameOfDayOfWeek()));
                    // The unparsed start and end strings are kept alongside the formatted ones, so
                    // later code can use the raw values without re-parsing the display text.
                    item.setStart_dt_full_date(serverResponse.getData().getFlights()[i].getStart_dt());
                    item.setEnd_dt_date(parseArrivalDate.getDayAndMonth() + ", "
                            + parseArrivalDate.getNameOfDayOfWeek());
                    item.setEnd_dt_full_date(serverResponse.getData().getFlights()[i].getEnd_dt());
                    // Effective and discontinue dates use the full-month format from ParseDate.
                    // Their parsers were built before the day check, so a bad value has already
                    // failed the whole call.
                    item.setEffective(parseEffectiveDate.getDateFullMonth());
                    item.setDiscontinue(parseDiscontinueDate.getDateFullMonth());

                    /*** Аэропорты / страны ***/
                    try {
                        // The leading "" + turns a null name into the text "null" instead of
                        // throwing. Only a missing place or a missing nom object reaches the catch
                        // and gives empty strings.
                        item.setAirport_from("" +
                                serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getOrigin()).getNom().getRu());
                        item.setAirport_from_en("" +
                                serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getOrigin()).getNom().getEn());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        item.setAirport_from("");
                        item.setAirport_from_en("");
                    }

                    try {
                        item.setAirport_to("" +
                                serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getDestination()).getNom().getRu());
                        item.setAirport_to_en("" +
                                serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getDestination()).getNom().getEn());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        item.setAirport_to("");
                        item.setAirport_to_en("");
                    }


                    // Country text uses the same "" + form, so a present country with a null value
                    // gives "null" rather than the empty fallback.
                    try {
                        item.setCountry_from("" + serverResponse.getData().getDirectories().getPlaces()
                                .get(serverResponse.getData().getFlights()[i].getOrigin())
                                .getCountry().getRu());
                        item.setCountry_from_en("" + serverResponse.getData().getDirectories().getPlaces()
                                .get(serverResponse.getData().getFlights()[i].getOrigin())
                                .getCountry().getEn());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        item.setCountry_from("");
                        item.setCountry_from_en("");
                    }

                    try {
                        item.setCountry_to("" + serverResponse.getData().getDirectories().getPlaces()
                                .get(serverResponse.getData().getFlights()[i].getDestination())
                                .getCountry().getRu());
                        item.setCountry_to_en("" + serverResponse.getData().getDirectories().getPlaces()
                                .get(serverResponse.getData().getFlights()[i].getDestination())
                                .getCountry().getEn());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        item.setCountry_to("");
                        item.setCountry_to_en("");
                    }

                    // This try wraps all transfer handling. If getTransfers returns null, the
                    // length read throws here, nothing below runs, and the row is still added with
                    // only the earlier fields set.
                    try {
                        // The count is recorded for any length. Detailed fields are filled only
                        // for exactly one or two transfers: zero transfers, or three or more,
                        // leave them unset.
                        item.setAmount_of_transfers(serverResponse.getData().getFlights()[i].getTransfers().length);
                        if (serverResponse.getData().getFlights()[i].getTransfers().length == 1) {
                            // The first transfer's iata_to is stored as iata_change_from and its
                            // iata_from as iata_change_to. A null code is replaced by the
                            // no_airport resource text.
                            if (serverResponse.getData().getFlights()[i].getTransfers()[0].getIata_to() != null) {
                                item.setIata_change_from(serverResponse.getData().
                                        getFlights()[i].getTransfers()[0].getIata_to());
                            } else {
                                item.setIata_change_from(context.getResources().getString(R.string.no_airport));
                            }
                            if (serverResponse.getData().getFlights()[i].getTransfers()[0].getIata_from() != null) {
                                item.setIata_change_to("" + serverResponse.getData().getFlights()[i]
                                        .getTransfers()[0].getIata_from());
                            } else {
                                item.setIata_change_to(context.getResources().getString(R.string.no_airport));
                            }
                            // The same wait minutes are stored three ways: long text through
                            // getDuration, the raw int, and a whole-hour figure through
                            // getHourDuration. For 95 minutes that gives 1, the hour text, a
                            // space, 35 and the minute text; then 95; then 2 hours.
                            item.setWait_time_first(getDuration(serverResponse.getData().getFlights()[i]
                                    .getTransfers()[0].getWait_time()));
                            item.setWait_time_first_int(serverResponse.getData().getFlights()
                                    [i].getTransfers()[0].getWait_time());
                            item.setWait_time_in_hours_first(getHourDuration(serverResponse.getData().getFlights()[i]
                                    .getTransfers()[0].getWait_time()));
                            // Each transfer date has its own try, so a bad departure timestamp
                            // only resets these three fields to the dash placeholders and leaves
                            // the arrival block to run.
                            try {
                                ParseDate parseDeparturetimeFrom = new ParseDate(serverResponse.getData()
                                        .getFlights()[i].getTransfers()[0].getStart_dt());
                                item.setChange_time_from(parseDeparturetimeFrom.getMyTime());
                                item.setChange_date_from(parseDeparturetimeFrom.getDayAndMonth() + ", " +
                                        parseDeparturetimeFrom.getNameOfDayOfWeek());
                                item.setChange_full_date_from(serverResponse.getData().getFlights()[i].getTransfers()[0].getStart_dt());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                item.setChange_time_from("--:--");
                                item.setChange_date_from("----");
                                item.setChange_full_date_from("----");
                            }
                            try {
                                ParseDate parseArrivaltimeTo = new ParseDate(serverResponse.getData().getFlights()[i]
                                        .getTransfers()[0].getEnd_dt());
                                item.setChange_time_to(parseArrivaltimeTo.getMyTime());
                                item.setChange_date_to(parseArrivaltimeTo.getDayAndMonth() + ", " +
                                        parseArrivaltimeTo.getNameOfDayOfWeek());
                                item.setChange_full_date_to(serverResponse.getData().getFlights()[i].getTransfers()[0].getEnd_dt());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                item.setChange_time_to("--:--");
                                item.setChange_date_to("----");
                                item.setChange_full_date_to("----");
                            }

                            // Looks up the place by the code already stored in iata_change_from.
                            // When that code is the no_airport text or is not in the directory and
                            // the lookup yields null, the catch stores a single space.
                            try {
                                item.setCity_change("" + serverResponse.getData().getDirectories()
                                        .getPlaces().get(item.getIata_change_from()).getCity().getRu());
                                item.setCity_change_en("" + serverResponse.getData().getDirectories()
                                        .getPlaces().get(item.getIata_change_from()).getCity().getEn());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                item.setCity_change(" ");
                                item.setCity_change_en(" ");
                            }
                            // Country is keyed by the first transfer's iata_from, while city above
                            // is keyed by its iata_to. The two can therefore describe different
                            // places.
                            try {
                                item.setCountry_change(serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                .getIata_from()).getCountry().getRu());
                                item.setCountry_change_en(serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                .getIata_from()).getCountry().getEn());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                item.setCountry_change(" ");
                                item.setCountry_change_en(" ");
                            }
                            // All four airport names share one try. If either code fails to
                            // resolve, all four become single spaces, including any already set.
                            try {
                                item.setAirport_change_from(serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                .getIata_from()).getNom().getRu());
                                item.setAirport_change_to(serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                .getIata_to()).getNom().getRu());
                                item.setAirport_change_en_from(serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                .getIata_from()).getNom().getEn());
                                item.setAirport_change_en_to(serverResponse.getData().getDirectories().getPlaces()
                                        .get(serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                .getIata_to()).getNom().getEn());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                item.setAirport_change_from(" ");
                                item.setAirport_change_en_from(" ");
                                item.setAirport_change_to(" ");
                                item.setAirport_change_en_to(" ");
                            }
                        } else {
                            // The two-transfer branch repeats the one-transfer steps for transfer
                            // 0 and adds _second fields for transfer 1. Index 1 is read only here,
                            // where length 2 guarantees it exists.
                            if (serverResponse.getData().getFlights()[i].getTransfers().length == 2) {
                                if (serverResponse.getData().getFlights()[i].getTransfers()[0].getIata_to() != null) {
                                    item.setIata_change_from("" +
                                            serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                    .getIata_to());
                                } else {
                                    item.setIata_change_from(context.getResources().getString(R.string.no_airport));
                                }
                                if (serverResponse.getData().getFlights()[i].getTransfers()[0].getIata_from() != null) {
                                    item.setIata_change_to("" + serverResponse.getData().getFlights()[i]
                                            .getTransfers()[0].getIata_from());
                                } else {
                                    item.setIata_change_to(context.getResources().getString(R.string.no_airport));
                                }
                                // Uses the same swap as for the first transfer: transfer 1's
                                // iata_to feeds iata_change_second_from, and the no_airport text
                                // covers a null code.
                                if (serverResponse.getData().getFlights()[i].getTransfers()[1].getIata_to()
                                        != null) {
                                    item.setIata_change_second_from("" + serverResponse.getData().
                                            getFlights()[i].getTransfers()[1].getIata_to());
                                } else {
                                    item.setIata_change_second_from(context.getResources().getString(R.string.no_airport));
                                }
                                if (serverResponse.getData().getFlights()[i].getTransfers()[1].getIata_from()
                                        != null) {
                                    item.setIata_change_second_to("" + serverResponse.getData().
                                            getFlights()[i].getTransfers()[1].getIata_from());
                                } else {
                                    item.setIata_change_second_to(context.getResources().getString(R.string.no_airport));
                                }
                                // The wait time of each transfer is formatted independently. For
                                // example 45 and 150 minutes give 0 h 45 and 2 h 30 as long text,
                                // and whole hours of 1 and 2.
                                item.setWait_time_first(getDuration(serverResponse.getData().
                                        getFlights()[i].getTransfers()[0].getWait_time()));
                                item.setWait_time_first_int(serverResponse.getData().
                                        getFlights()[i].getTransfers()[0].getWait_time());
                                item.setWait_time_second(getDuration(serverResponse.getData().
                                        getFlights()[i].getTransfers()[1].getWait_time()));
                                item.setWait_time_second_int(serverResponse.getData().
                                        getFlights()[i].getTransfers()[1].getWait_time());
                                item.setWait_time_in_hours_first(getHourDuration(serverResponse.getData().getFlights()[i]
                                        .getTransfers()[0].getWait_time()));
                                item.setWait_time_in_hours_second(getHourDuration(serverResponse.getData().getFlights()[i]
                                        .getTransfers()[1].getWait_time()));
                                try {
                                    ParseDate parseDeparturetimeFrom = new ParseDate(serverResponse.getData()
                                            .getFlights()[i].getTransfers()[0].getStart_dt());
                                    item.setChange_time_from(parseDeparturetimeFrom.getMyTime());
                                    item.setChange_date_from(parseDeparturetimeFrom.getDayAndMonth() + ", " +
                                            parseDeparturetimeFrom.getNameOfDayOfWeek());
                                    item.setChange_full_date_from(serverResponse.getData().getFlights()[i]
                                            .getTransfers()[0].getStart_dt());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setChange_time_from("--:--");
                                    item.setChange_date_from("----");
                                    item.setChange_full_date_from("----");
                                }
                                try {
                                    ParseDate parseArrivaltimeTo = new ParseDate(serverResponse.getData().getFlights()[i]
                                            .getTransfers()[0].getEnd_dt());
                                    item.setChange_time_to(parseArrivaltimeTo.getMyTime());
                                    item.setChange_date_to(parseArrivaltimeTo.getDayAndMonth() + ", " +
                                            parseArrivaltimeTo.getNameOfDayOfWeek());
                                    item.setChange_full_date_to(serverResponse.getData().getFlights()[i]
                                            .getTransfers()[0].getEnd_dt());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setChange_time_to("--:--");
                                    item.setChange_date_to("----");
                                    item.setChange_full_date_to("----");
                                }
                                // The second transfer's times have separate try blocks with the
                                // same dash placeholders, so one bad timestamp does not clear the
                                // first transfer's values.
                                try {
                                    ParseDate parseDeparturetimeFromSecond = new ParseDate(serverResponse.getData().getFlights()[i]
                                            .getTransfers()[1].getStart_dt());
                                    item.setChange_time_from_second(parseDeparturetimeFromSecond.getMyTime());
                                    item.setChange_date_from_second(parseDeparturetimeFromSecond.getDayAndMonth() + ", " +
                                            parseDeparturetimeFromSecond.getNameOfDayOfWeek());
                                    item.setChange_full_date_from_second(serverResponse.getData().getFlights()[i]
                                            .getTransfers()[1].getStart_dt());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setChange_time_from_second("--:--");
                                    item.setChange_date_from_second("----");
                                    item.setChange_full_date_from_second("----");
                                }
                                try {
                                    ParseDate parseArrivaltimeToSecond = new ParseDate(serverResponse.getData().getFlights()[i]
                                            .getTransfers()[1].getEnd_dt());
                                    item.setChange_time_to_second(parseArrivaltimeToSecond.getMyTime());
                                    item.setChange_date_to_second(parseArrivaltimeToSecond.getDayAndMonth() + ", " +
                                            parseArrivaltimeToSecond.getNameOfDayOfWeek());
                                    item.setChange_full_date_to_second(serverResponse.getData().getFlights()[i]
                                            .getTransfers()[1].getEnd_dt());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setChange_time_to_second("--:--");
                                    item.setChange_date_to_second("----");
                                    item.setChange_full_date_to_second("----");
                                }

                                try {
                                    item.setCity_change(serverResponse.getData().getDirectories()
                                            .getPlaces().get(item.getIata_change_from()).getCity().getRu());
                                    item.setCity_change_en(serverResponse.getData().getDirectories()
                                            .getPlaces().get(item.getIata_change_from()).getCity().getEn());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setCity_change(" ");
                                    item.setCity_change_en(" ");
                                }
                                try {
                                    item.setCountry_change(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                    .getIata_from()).getCountry().getRu());
                                    item.setCountry_change_en(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                    .getIata_from()).getCountry().getEn());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setCountry_change(" ");
                                    item.setCountry_change_en(" ");
                                }
                                try {
                                    item.setAirport_change_from(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()
                                                    [i].getTransfers()[0].getIata_from()).getNom().getRu());
                                    item.setAirport_change_en_from(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i].getTransfers()[0]
                                                    .getIata_from()).getNom().getEn());
                                    item.setAirport_change_to(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i]
                                                    .getTransfers()[0].getIata_to()).getNom().getRu());
                                    item.setAirport_change_en_to(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i]
                                                    .getTransfers()[0].getIata_to()).getNom().getEn());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setAirport_change_from(" ");
                                    item.setAirport_change_en_from(" ");
                                    item.setAirport_change_to(" ");
                                    item.setAirport_change_en_to(" ");
                                }
                                // The second city lookup uses the stored iata_change_second_from
                                // code. It falls back to a single space, just like the first
                                // transfer.
                                try {
                                    item.setCity_change_second(
                                            serverResponse.getData().getDirectories()
                                                    .getPlaces().get(item.getIata_change_second_from())
                                                    .getCity().getRu());
                                    item.setCity_change_second_en(
                                            serverResponse.getData().getDirectories()
                                                    .getPlaces().get(item.getIata_change_second_from())
                                                    .getCity().getEn());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setCity_change_second(" ");
                                    item.setCity_change_second_en(" ");
                                }
                                try {
                                    item.setCountry_change_second(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i].getTransfers()[1]
                                                    .getIata_from()).getCountry().getRu());
                                    item.setCountry_change_second_en(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i].getTransfers()[1]
                                                    .getIata_from()).getCountry().getEn());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setCountry_change_second(" ");
                                    item.setCountry_change_second_en(" ");
                                }
                                try {
                                    item.setAirport_change_second_from(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i]
                                                    .getTransfers()[1].getIata_from()).getNom().getRu());
                                    item.setAirport_change_second_to(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i]
                                                    .getTransfers()[1].getIata_to()).getNom().getRu());
                                    item.setAirport_change_second_en_from(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i]
                                                    .getTransfers()[1].getIata_from()).getNom().getEn());
                                    item.setAirport_change_second_en_to(serverResponse.getData().getDirectories().getPlaces()
                                            .get(serverResponse.getData().getFlights()[i]
                                                    .getTransfers()[1].getIata_to()).getNom().getEn());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    item.setAirport_change_second_from(" ");
                                    item.setAirport_change_second_en_from(" ");
                                    item.setAirport_change_second_to(" ");
                                    item.setAirport_change_second_en_to(" ");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Rows are added only for flights that passed the day check, so itemLocal's
                    // order matches the response order after filtering.
                    itemLocal.add(item);
                }
            }

            // HashMap iteration order is unspecified, so airline entries appear in no set order.
            // The array length equals the number of distinct airline codes.
            final CustomAirline[] airlinesArray = new CustomAirline[mapAirlines.size()];
            int z = 0;
            Iterator<String> airlineIterator = mapAirlines.keySet().iterator();
            while (airlineIterator.hasNext()) {
                String airline = airlineIterator.next();
                airlinesArray[z] = new CustomAirline();
                airlinesArray[z].setKey(airline);
                // Covers both an airline code missing from the directory and an entry without a
                // name. Either way the filter entry gets an empty name, so no null reaches the
                // filter.
                if (mapAirlines.get(airline) == null || mapAirlines.get(airline).getName() == null) {
                    airlinesArray[z].setName("");
                } else {
                    airlinesArray[z].setName(mapAirlines.get(airline).getName());
                }
                z++;
            }

            // Sized from the list but filled by iterating the map. The two hold the same distinct
            // codes because both are updated together in the flight loop.
            final CustomAirport[] fromAirportsArray = new CustomAirport[listFromAirportsString.size()];
            int p = 0;
            Iterator<String> fromIterator = mapFromAirport.keySet().iterator();
            while (fromIterator.hasNext()) {
                String airport = fromIterator.next();
                fromAirportsArray[p] = new CustomAirport();
                fromAirportsArray[p].setIATA(airport);

                // There is no null check on the place itself, so every collected origin code must
                // exist in the places directory. A missing entry throws here and sends the whole
                // call to the failure path. A missing nom or city only produces empty strings.
                if (mapFromAirport.get(airport).getNom() != null) {
                    fromAirportsArray[p].setNom(mapFromAirport.get(airport).getNom().getRu());
                    fromAirportsArray[p].setNom_en(mapFromAirport.get(airport).getNom().getEn());
                } else {
                    fromAirportsArray[p].setNom("");
                    fromAirportsArray[p].setNom_en("");
                }

                if (mapFromAirport.get(airport).getCity() != null) {
                    fromAirportsArray[p].setCity(mapFromAirport.get(airport).getCity().getRu());
                    fromAirportsArray[p].setCity_en(mapFromAirport.get(airport).getCity().getEn());
                } else {
                    fromAirportsArray[p].setCity("");
                    fromAirportsArray[p].setCity_en("");
                }

                p++;
            }

            // Builds the destination filter array the same way as the origin array, with the same
            // need for each code to have a directory entry.
            final CustomAirport[] toAirportsArray = new CustomAirport[listToAirportsString.size()];
            int k = 0;
            Iterator<String> toIterator = mapToAirport.keySet().iterator();
            while (toIterator.hasNext()) {
                String airport = toIterator.next();
                toAirportsArray[k] = new CustomAirport();
                toAirportsArray[k].setIATA(airport);

                if (mapToAirport.get(airport).getNom() != null) {
                    toAirportsArray[k].setNom(mapToAirport.get(airport).getNom().getRu());
                    toAirportsArray[k].setNom_en(mapToAirport.get(airport).getNom().getEn());
                } else {
                    toAirportsArray[k].setNom("");
                    toAirportsArray[k].setNom_en("");
                }

                if (mapToAirport.get(airport).getCity() != null) {
                    toAirportsArray[k].setCity(mapToAirport.get(airport).getCity().getRu());
                    toAirportsArray[k].setCity_en(mapToAirport.get(airport).getCity().getEn());
                } else {
                    toAirportsArray[k].setCity("");
                    toAirportsArray[k].setCity_en("");
                }

                k++;
            }

            // The callback order is fixed: rows first, then the filter arrays, then
            // checkContaining. A callback that relies on the adapter already existing depends on
            // that order.
            flightsActions.createAdapterForFlights(itemLocal);
            flightsActions.sentDataForFilter(airlinesArray,
                    fromAirportsArray,
                    toAirportsArray);
            // Runs after both the adapter and the filter data have been delivered.
            flightsActions.checkContaining();

            // On success the dialog is dismissed only for a fresh load. Both error paths dismiss
            // it whatever isLoading is.
            if (isLoading) {
                flightsActions.dismissDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
            flightsActions.dismissDialog();
            flightsActions.showFailureWhileLoading();
        }

    }

    /**
     * Splits a minute count with integer division and pads the remainder to two digits using the
     * application locale. For 65 this gives 1, the hour text, a space, 05 and the minute text. A
     * negative count gives a negative remainder after the sign of the division.
     */
    public String getDuration(int hour) {
        int timeInMinute = hour;
        int hours = timeInMinute / 60;
        // This is the remainder after whole hours. With 125 minutes, hours is 2 and minute is 125
        // minus 120, which is 5.
        int minute = timeInMinute - hours * 60;
        String result = hours + context.getResources().getString(R.string.hour) + " "
                + String.format(ScheduleApplication.getInstance().getLocale(),"%02d", minute)
                + context.getResources().getString(R.string.minute);

        return result;
    }

    /**
     * Builds the same text as getDuration but ends with the m resource instead of minute. This
     * shorter form is the one used for each row's flight duration.
     */
    public String getDurationMinShort(int hour) {
        int timeInMinute = hour;
        int hours = timeInMinute / 60;
        int minute = timeInMinute - hours * 60;
        String result = hours + context.getResources().getString(R.string.hour) + " "
                + String.format(ScheduleApplication.getInstance().getLocale(),"%02d", minute) +
                context.getResources().getString(R.string.m);

        return result;
    }

    /**
     * Returns whole hours only, with no minutes text. For 90 the remainder is exactly 30 and the
     * result stays at 1 hour; for 91 it becomes 2 hours.
     */
    public String getHourDuration(int hour) {
        int timeInMinute = hour;
        int hours = timeInMinute / 60;
        int minute = timeInMinute - hours * 60;
        String result;

        // Rounds to the nearest hour
        if (minute > 30) {
            result = (hours + 1) + context.getResources().getString(R.string.hour);
        } else {
            result = (hours) + context.getResources().getString(R.string.hour);
        }

        return result;
    }

}
