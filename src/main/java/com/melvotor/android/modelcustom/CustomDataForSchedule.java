/*
 * Turns one FlightData response into display-ready schedule fields. The constructor copies the raw
 * Flight values, splits the start and end timestamps through ParseDate into hour, minute, HHmm and
 * date-label strings, formats the duration, and reads origin and destination names with an
 * empty-string fallback. When the schedule has not yet been discontinued, it steps forward from
 * now one day at a time. It asks isHaveAFlight whether each day is an operating day and relabels
 * the departure and arrival days from the first match via getArrivalDate. The connection fields
 * are plain state that only their setters fill.
 */
package com.melvotor.android.modelcustom;

import android.content.Context;
import android.text.format.DateUtils;

import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;
import com.melvotor.android.model.ParseDate;
import com.melvotor.android.model.ParseWeek;
import com.melvotor.android.model.Week;
import com.melvotor.android.modelresponse.Flight;
import com.melvotor.android.modelresponse.FlightData;

import java.util.Date;

public class CustomDataForSchedule
{
    public static final String DATA="CustomDataForSchedule";
    protected static final String LOGTAG= CustomDataForSchedule.class.getSimpleName();
    /**
     * flight_number and price are copied straight from Flight; amount_of_transfers, declared
     * below, is never set by the constructor and stays 0 unless setAmount_of_transfers is called.
     */
    private int flight_number,
            price;

    //start/end time as an HHmm number
    private int start_dt_time_int,
            end_dt_time_int,
            amount_of_transfers;

    /**
     * The FlightData constructor fills the start/end, origin/destination, airline, duration, days,
     * effective/discontinue, city, country and airport strings; every change_*, wait_time_* and
     * *_second field stays null until its setter is called.
     */
    private String start_dt_full_date,
            end_dt_full_date,
            change_full_date_from,
            change_full_date_to,
            change_full_date_from_second,
            change_full_date_to_second,
            start_dt_hour,
            start_dt_minute,
            start_dt_date,
            end_dt_hour,
            end_dt_minute,
            end_dt_date,
            destination,
            origin,
            time_difference,
            days_of_flight,
            city_from,
            city_to,
            country_from,
            country_to,
            airport_from,
            airport_to,
            city_change,
            country_change,
            wait_time_first,
            wait_time_second,
            wait_time_in_hours_first,
            wait_time_in_hours_second,
            city_change_second,
            country_change_second,
            effective,
            discontinue,
            change_time_from,
            change_time_to,
            change_time_from_second,
            change_time_to_second,
            change_date_from,
            change_date_to,
            change_date_from_second,
            change_date_to_second,
            marketing_airline;

    /**
     * start_dt_hour_int and end_dt_hour_int come from ParseDate.getMyHourInt in the constructor;
     * the two wait-time ints stay 0 unless set.
     */
    private int wait_time_first_int,
            wait_time_second_int,
            start_dt_hour_int,
            end_dt_hour_int;

    /**
     * For origin and destination the constructor stores the very same name in each _en field as in
     * its plain counterpart; the iata_change_* and airport_change_* fields are filled only through
     * setters.
     */
    private String city_from_en,
            city_to_en,
            city_change_en,
            city_change_second_en,
            country_from_en,
            country_to_en,
            country_change_en,
            country_change_second_en,
            airport_from_en,
            airport_to_en,
            iata_change_from,
            iata_change_to,
            iata_change_second_from,
            iata_change_second_to,
            airport_change_from,
            airport_change_second_from,
            airport_change_to,
            airport_change_second_to,
            airport_change_en_from,
            airport_change_second_en_from,
            airport_change_en_to,
            airport_change_second_en_to;

    /**
     * Leaves every String null and every int 0; nothing is derived, so only the setters fill this
     * instance.
     */
    public CustomDataForSchedule(){}

    public CustomDataForSchedule(FlightData data, Context context)
    {
        // data.getFlight() is used without a guard, unlike the name lookups below, so a FlightData
        // whose flight is null throws NullPointerException on the next line.
        Flight flight = data.getFlight();

        setStart_dt_full_date(flight.getStart_dt());
        setEnd_dt_full_date(flight.getEnd_dt());

        setMarketing_airline(flight.getMarketing_airline());

        setFlight_number(flight.getFlight_number());

        setOrigin(flight.getOrigin());
        setDestination(flight.getDestination());

        setPrice(flight.getPrice());

        // parseStartDate and parseEndDate are reused further down for the fallback date labels, so
        // they are created before any of the lookups.
        ParseDate parseStartDate = new ParseDate(flight.getStart_dt());
        ParseDate parseEndDate = new ParseDate(flight.getEnd_dt());

        setStart_dt_hour(parseStartDate.getMyHour());
        setStart_dt_hour_int(parseStartDate.getMyHourInt());
        setStart_dt_minute(parseStartDate.getMyMinute());

        // Concatenates the two strings before parsing, so an hour of "09" and a minute of "05"
        // give "0905" and the int 905; a non-numeric part makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        setStart_dt_time_int(Integer.parseInt(getStart_dt_hour() + getStart_dt_minute()));

        setEnd_dt_hour(parseEndDate.getMyHour());
        setEnd_dt_hour_int(parseEndDate.getMyHourInt());
        setEnd_dt_minute(parseEndDate.getMyMinute());

        // Same HHmm encoding for arrival: "23" and "40" give 2340.
        setEnd_dt_time_int(Integer.parseInt(getEnd_dt_hour() + getEnd_dt_minute()));

        // The duration is handed over as a number of minutes, which getDurationMinShort splits
        // into hours and zero-padded minutes using string resources from context.
        setTime_difference(getDurationMinShort(flight.getDuration(), context));

        // Must stay before the day search at the end, because isHaveAFlight reads this value
        // through getDays_of_flight.
        setDays_of_flight(flight.getDays());

        // Each lookup walks a chain of getters; any exception along it, such as a null origin or
        // city, is printed and both name fields become empty strings instead of aborting
        // construction.
        try
        {
            setCity_from(data.getOrigin().getCity().getName());
            setCity_from_en(data.getOrigin().getCity().getName());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            setCity_from("");
            setCity_from_en("");
        }

        // Destination city uses its own try, so a missing destination does not wipe the origin
        // name set above.
        try
        {
            setCity_to(data.getDestination().getCity().getName());
            setCity_to_en(data.getDestination().getCity().getName());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            setCity_to("");
            setCity_to_en("");
        }
        // These two parses only feed the labels below; isTooOld and the day search parse the same
        // timestamps again.
        ParseDate parseEffectiveDate = new ParseDate(flight.getEffective_dt());
        ParseDate parseDiscontinueDate = new ParseDate(flight.getDiscontinue_dt());

        // Provisional labels in the form "day-and-month, weekday" taken from the schedule's own
        // timestamps; they remain when the schedule is too old or no operating day is found.
        setStart_dt_date(parseStartDate.getDayAndMonth()+", "+parseStartDate.getNameOfDayOfWeek());
        setEnd_dt_date(parseEndDate.getDayAndMonth()+", "+parseEndDate.getNameOfDayOfWeek());
        // Effective and discontinue dates are shown with the full month form from
        // getDateFullMonth.
        setEffective(parseEffectiveDate.getDateFullMonth());
        setDiscontinue(parseDiscontinueDate.getDateFullMonth());

        // Airport and country lookups repeat the same catch-and-empty pattern, one try per value
        // so that one failing lookup leaves the others intact.
        try
        {
            setAirport_from(data.getOrigin().getAirport().getName());
            setAirport_from_en(data.getOrigin().getAirport().getName());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            setAirport_from("");
            setAirport_from_en("");
        }

        try
        {
            setAirport_to(data.getDestination().getAirport().getName());
            setAirport_to_en(data.getDestination().getAirport().getName());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            setAirport_to("");
            setAirport_to_en("");
        }


        try
        {
            setCountry_from(data.getOrigin().getCountry().getName());
            setCountry_from_en(data.getOrigin().getCountry().getName());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            setCountry_from("");
            setCountry_from_en("");
        }

        try
        {
            setCountry_to(data.getDestination().getCountry().getName());
            setCountry_to_en(data.getDestination().getCountry().getName());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            setCountry_to("");
            setCountry_to_en("");
        }

        // isTooOld is strict: a discontinue date equal to the current date does not count as too
        // old, so the search below still runs for it.
        Date current_date = new Date();
        boolean too_old = isTooOld(current_date, flight.getDiscontinue_dt());

        if (too_old)
        {
            // Leaves the provisional labels from the schedule timestamps in place.
            return;
        }
        else
        {
            //find the next day from today on which the flight operates
            Date real_start_date = new Date();
            // The candidate day starts from the current moment, time of day included; the
            // effective date is parsed once here and reused on every step.
            ParseDate effectiveDate = new ParseDate(flight.getEffective_dt());


            // Each pass advances the candidate by 24 hours, so the loop runs roughly once per day
            // left until the discontinue date; if no day matches, the provisional labels stay.
            while (!isTooOld(real_start_date, flight.getDiscontinue_dt()))
            {

                if (isHaveAFlight(real_start_date, effectiveDate))
                {

                    ParseDate parseAssistance = new ParseDate(real_start_date);
                    setStart_dt_date(parseAssistance.getDayAndMonth()+", "+
                            parseAssistance.getNameOfDayOfWeek());
                    // getArrivalDate moves real_start_date itself by a day when the arrival falls
                    // on another day; the loop must break right after, or the next step would
                    // start from the shifted date.
                    parseAssistance = getArrivalDate(real_start_date, flight.getStart_dt(), flight.getEnd_dt());

                    setEnd_dt_date(parseAssistance.getDayAndMonth()+", "+
                            parseAssistance.getNameOfDayOfWeek());

                    // Stops at the first operating day, so the labels describe the next departure
                    // from now.
                    break;
                }

                real_start_date = new Date(real_start_date.getTime()+DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    /**
     * Returns the arrival day for a departure on real_start_date. It compares the schedule's start
     * and end timestamps by their days. A later end gives the next
     * day, an earlier end gives the previous day, and an equal end gives the same day. The passed
     * Date is modified.
     */
    private ParseDate getArrivalDate(Date real_start_date, String spare_start, String spare_end)
    {
        ParseDate arrivalDate;

        // spare_start and spare_end are the schedule's own start and end timestamps, not dates of
        // the candidate day; only their relation to each other decides the shift.
        ParseDate parseStart = new ParseDate(spare_start);
        ParseDate parseEnd = new ParseDate(spare_end);

        // Each timestamp keeps its own year, so an end on 1 January follows a start on 31 December.
        // The time of day is left out.
        ParseDate startDate = new ParseDate(parseStart.getMyYearInt()+"-"+parseStart.getMyDateForRequest());
        ParseDate endDate = new ParseDate(parseEnd.getMyYearInt()+"-"+parseEnd.getMyDateForRequest());

        // Example: a schedule leaving at 23:30 and landing at 01:10 on the next calendar day has a
        // later end day, so a candidate departure on a Friday gives a Saturday arrival label.
        if (endDate.getDate().after(startDate.getDate()))
        {
            real_start_date.setTime(real_start_date.getTime()+DateUtils.DAY_IN_MILLIS);
            arrivalDate = new ParseDate(real_start_date);
        }
        else if (endDate.getDate().before(startDate.getDate()))
        {
            real_start_date.setTime(real_start_date.getTime()-DateUtils.DAY_IN_MILLIS);
            //ArrivalDate LESS than departure date
            arrivalDate = new ParseDate(real_start_date);
        }
        else
        {
            // Equal days, e.g. a 09:05 departure landing at 14:30 on the same date, leave
            // real_start_date untouched and return its day.
            arrivalDate = new ParseDate(real_start_date);
        }

        return arrivalDate;
    }


    /**
     * Decides whether the flight operates on the candidate day: false while the effective date
     * from parseDate is after it, otherwise the weekday flag from days_of_flight. Depends on the
     * constructor having set days_of_flight first.
     */
    private boolean isHaveAFlight(Date real_start_data, ParseDate parseDate)
    {
        boolean result;

        // Only an effective date strictly after the candidate rejects it; a candidate equal to it
        // falls through to the weekday check.
        if (parseDate.getMyDate().after(real_start_data))
        {
            return false;
        }
        else
        {
            ParseDate parseDateTmp = new ParseDate(real_start_data);
            // The days string is parsed into a Week again on every call, i.e. once per day the
            // constructor's loop tries.
            ParseWeek parseWeek = new ParseWeek(getDays_of_flight());
            Week week = parseWeek.getWeek();

            // Uses the English abbreviation, lowercased, rather than the localized name used for
            // labels, so the seven cases below can match.
            switch (parseDateTmp.getNameOfDayOfWeekEng().toLowerCase())
            {
                case "mon":
                    result=week.isMon();
                    break;
                case "tue":
                    result=week.isTue();
                    break;
                case "wed":
                    result=week.isWed();
                    break;
                case "thu":
                    result=week.isThu();
                    break;
                case "fri":
                    result=week.isFri();
                    break;
                case "sat":
                    result=week.isSat();
                    break;
                case "sun":
                    result=week.isSun();
                    break;
                // Any name outside the seven abbreviations counts as a day without a flight.
                default:
                    result = false;
                    break;
            }

            return result;
        }
    }

    /**
     * Compares the discontinue timestamp with current_date through ParseDate; true only when the
     * discontinue date is strictly before it, and equal values return false.
     */
    private boolean isTooOld(Date current_date, String discontinue_dt)
    {
        ParseDate parseCurrentDate = new ParseDate(current_date);
        ParseDate parseDiscontinueDate = new ParseDate(discontinue_dt);

        return parseDiscontinueDate.getDate().before(parseCurrentDate.getDate());
    }

    /**
     * Raw start timestamp exactly as Flight delivered it; the parsed hour, minute and date fields
     * are derived from it in the constructor.
     */
    public String getStart_dt_full_date() {
        return start_dt_full_date;
    }

    public String getEnd_dt_full_date() {
        return end_dt_full_date;
    }

    public String getChange_full_date_from() {
        return change_full_date_from;
    }

    public String getChange_full_date_to() {
        return change_full_date_to;
    }

    public String getMarketing_airline() {
        return marketing_airline;
    }

    public void setMarketing_airline(String marketing_airline) {
        this.marketing_airline = marketing_airline;
    }

    public void setChange_full_date_to(String change_full_date_to) {
        this.change_full_date_to = change_full_date_to;
    }

    public void setChange_full_date_from(String change_full_date_from) {
        this.change_full_date_from = change_full_date_from;
    }

    public void setEnd_dt_full_date(String end_dt_full_date) {
        this.end_dt_full_date = end_dt_full_date;
    }

    public void setStart_dt_full_date(String start_dt_full_date) {
        this.start_dt_full_date = start_dt_full_date;
    }

    public int getFlight_number() {
        return flight_number;
    }

    public void setFlight_number(int flight_number) {
        this.flight_number = flight_number;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * The constructor concatenates this with start_dt_minute before Integer.parseInt, so any
     * change to these strings' format changes or breaks start_dt_time_int.
     */
    public String getStart_dt_hour() {
        return start_dt_hour;
    }

    public void setStart_dt_hour(String start_dt_hour) {
        this.start_dt_hour = start_dt_hour;
    }

    public String getEnd_dt_hour() {
        return end_dt_hour;
    }

    public void setEnd_dt_hour(String end_dt_hour) {
        this.end_dt_hour = end_dt_hour;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getStart_dt_minute() {
        return start_dt_minute;
    }

    public void setStart_dt_minute(String start_dt_minute) {
        this.start_dt_minute = start_dt_minute;
    }

    /**
     * Holds either the provisional label from the schedule's start timestamp or, when an operating
     * day was found, the label of that next operating day.
     */
    public String getStart_dt_date() {
        return start_dt_date;
    }

    public void setStart_dt_date(String start_dt_date) {
        this.start_dt_date = start_dt_date;
    }

    public String getEnd_dt_minute() {
        return end_dt_minute;
    }

    public void setEnd_dt_minute(String end_dt_minute) {
        this.end_dt_minute = end_dt_minute;
    }

    /**
     * Paired with start_dt_date: the arrival label from getArrivalDate when an operating day was
     * found, otherwise the schedule's end-timestamp label.
     */
    public String getEnd_dt_date() {
        return end_dt_date;
    }

    public void setEnd_dt_date(String end_dt_date) {
        this.end_dt_date = end_dt_date;
    }

    /**
     * Raw days string from Flight; isHaveAFlight parses it through ParseWeek each time it is
     * called.
     */
    public String getDays_of_flight() {
        return days_of_flight;
    }

    public void setDays_of_flight(String days_of_flight) {
        this.days_of_flight = days_of_flight;
    }

    public String getCity_from() {
        return city_from;
    }

    public void setCity_from(String city_from) {
        this.city_from = city_from;
    }

    public String getCity_to() {
        return city_to;
    }

    public void setCity_to(String city_to) {
        this.city_to = city_to;
    }

    public String getAirport_from() {
        return airport_from;
    }

    public void setAirport_from(String airport_from) {
        this.airport_from = airport_from;
    }

    public String getAirport_to() {
        return airport_to;
    }

    public void setAirport_to(String airport_to) {
        this.airport_to = airport_to;
    }

    public int getAmount_of_transfers() {
        return amount_of_transfers;
    }

    public void setAmount_of_transfers(int amount_of_transfers) {
        this.amount_of_transfers = amount_of_transfers;
    }

    /**
     * Declared final, like the wait-time and change-city/country accessors below, so subclasses
     * cannot override them.
     */
    public final String getCountry_from() {
        return country_from;
    }

    public final void setCountry_from(String country_from) {
        this.country_from = country_from;
    }

    public final String getCountry_to() {
        return country_to;
    }

    public final void setCountry_to(String country_to) {
        this.country_to = country_to;
    }

    public final String getCity_change() {
        return city_change;
    }

    public final void setCity_change(String city_change) {
        this.city_change = city_change;
    }

    public final String getCountry_change() {
        return country_change;
    }

    public final void setCountry_change(String country_change) {
        this.country_change = country_change;
    }

    /**
     * Despite the name, holds the formatted flight duration built by getDurationMinShort, e.g. 135
     * minutes gives 2 hours and "15" minutes.
     */
    public String getTime_difference() {
        return time_difference;
    }

    public void setTime_difference(String time_difference) {
        this.time_difference = time_difference;
    }

    public final String getWait_time_first() {
        return wait_time_first;
    }

    public final void setWait_time_first(String wait_time_first) {
        this.wait_time_first = wait_time_first;
    }

    public final String getWait_time_second() {
        return wait_time_second;
    }

    public final void setWait_time_second(String wait_time_second) {
        this.wait_time_second = wait_time_second;
    }

    public final String getWait_time_in_hours_first() {
        return wait_time_in_hours_first;
    }

    public final void setWait_time_in_hours_first(String wait_time_in_hours_first) {
        this.wait_time_in_hours_first = wait_time_in_hours_first;
    }

    public final String getWait_time_in_hours_second() {
        return wait_time_in_hours_second;
    }

    public final void setWait_time_in_hours_second(String wait_time_in_hours_second) {
        this.wait_time_in_hours_second = wait_time_in_hours_second;
    }

    public String getCity_change_second() {
        return city_change_second;
    }

    public void setCity_change_second(String city_change_second) {
        this.city_change_second = city_change_second;
    }

    public String getCountry_change_second() {
        return country_change_second;
    }

    public void setCountry_change_second(String country_change_second) {
        this.country_change_second = country_change_second;
    }

    /**
     * Effective and discontinue are display labels from getDateFullMonth; the day search reads the
     * raw Flight timestamps, not these strings.
     */
    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public String getDiscontinue() {
        return discontinue;
    }

    public void setDiscontinue(String discontinue) {
        this.discontinue = discontinue;
    }

    public String getChange_time_from() {
        return change_time_from;
    }

    public void setChange_time_from(String change_time_from) {
        this.change_time_from = change_time_from;
    }

    public String getChange_time_to() {
        return change_time_to;
    }

    public void setChange_time_to(String change_time_to) {
        this.change_time_to = change_time_to;
    }

    public String getChange_time_from_second() {
        return change_time_from_second;
    }

    public void setChange_time_from_second(String change_time_from_second) {
        this.change_time_from_second = change_time_from_second;
    }

    public String getChange_time_to_second() {
        return change_time_to_second;
    }

    public void setChange_time_to_second(String change_time_to_second) {
        this.change_time_to_second = change_time_to_second;
    }

    public String getChange_date_from() {
        return change_date_from;
    }

    public void setChange_date_from(String change_date_from) {
        this.change_date_from = change_date_from;
    }

    public String getChange_date_to() {
        return change_date_to;
    }

    public void setChange_date_to(String change_date_to) {
        this.change_date_to = change_date_to;
    }

    public String getChange_date_from_second() {
        return change_date_from_second;
    }

    public void setChange_date_from_second(String change_date_from_second) {
        this.change_date_from_second = change_date_from_second;
    }

    public String getChange_date_to_second() {
        return change_date_to_second;
    }

    public void setChange_date_to_second(String change_date_to_second) {
        this.change_date_to_second = change_date_to_second;
    }

    /**
     * The wait-time ints stay 0 and the wait-time strings null unless callers set them; nothing
     * here derives one from the other.
     */
    public int getWait_time_first_int() {
        return wait_time_first_int;
    }

    public void setWait_time_first_int(int wait_time_first_int) {
        this.wait_time_first_int = wait_time_first_int;
    }

    public int getWait_time_second_int() {
        return wait_time_second_int;
    }

    public void setWait_time_second_int(int wait_time_second_int) {
        this.wait_time_second_int = wait_time_second_int;
    }

    /**
     * Hour as an int from ParseDate.getMyHourInt, set next to the string hour; the two are not
     * cross-checked.
     */
    public int getStart_dt_hour_int() {
        return start_dt_hour_int;
    }

    public void setStart_dt_hour_int(int start_dt_hour_int) {
        this.start_dt_hour_int = start_dt_hour_int;
    }

    public int getEnd_dt_hour_int() {
        return end_dt_hour_int;
    }

    public void setEnd_dt_hour_int(int end_dt_hour_int) {
        this.end_dt_hour_int = end_dt_hour_int;
    }

    /**
     * Holds the same name as city_from when built from FlightData, including the empty string on a
     * failed lookup.
     */
    public String getCity_from_en() {
        return city_from_en;
    }

    public void setCity_from_en(String city_from_en) {
        this.city_from_en = city_from_en;
    }

    public String getCity_to_en() {
        return city_to_en;
    }

    public void setCity_to_en(String city_to_en) {
        this.city_to_en = city_to_en;
    }

    public String getCity_change_en() {
        return city_change_en;
    }

    public void setCity_change_en(String city_change_en) {
        this.city_change_en = city_change_en;
    }

    public String getCity_change_second_en() {
        return city_change_second_en;
    }

    public void setCity_change_second_en(String city_change_second_en) {
        this.city_change_second_en = city_change_second_en;
    }

    public String getCountry_from_en() {
        return country_from_en;
    }

    public void setCountry_from_en(String country_from_en) {
        this.country_from_en = country_from_en;
    }

    public String getCountry_to_en() {
        return country_to_en;
    }

    public void setCountry_to_en(String country_to_en) {
        this.country_to_en = country_to_en;
    }

    public String getCountry_change_en() {
        return country_change_en;
    }

    public void setCountry_change_en(String country_change_en) {
        this.country_change_en = country_change_en;
    }

    public String getCountry_change_second_en() {
        return country_change_second_en;
    }

    public void setCountry_change_second_en(String country_change_second_en) {
        this.country_change_second_en = country_change_second_en;
    }

    public String getAirport_from_en() {
        return airport_from_en;
    }

    public void setAirport_from_en(String airport_from_en) {
        this.airport_from_en = airport_from_en;
    }

    public String getAirport_to_en() {
        return airport_to_en;
    }

    public void setAirport_to_en(String airport_to_en) {
        this.airport_to_en = airport_to_en;
    }

    /**
     * The iata_change_* and airport_change_* accessors only store and return values; no method
     * here reads them.
     */
    public String getIata_change_from() {
        return iata_change_from;
    }

    public void setIata_change_from(String iata_change_from) {
        this.iata_change_from = iata_change_from;
    }

    public String getIata_change_to() {
        return iata_change_to;
    }

    public void setIata_change_to(String iata_change_to) {
        this.iata_change_to = iata_change_to;
    }

    public String getIata_change_second_from() {
        return iata_change_second_from;
    }

    public void setIata_change_second_from(String iata_change_second_from) {
        this.iata_change_second_from = iata_change_second_from;
    }

    public String getIata_change_second_to() {
        return iata_change_second_to;
    }

    public void setIata_change_second_to(String iata_change_second_to) {
        this.iata_change_second_to = iata_change_second_to;
    }

    public String getAirport_change_from() {
        return airport_change_from;
    }

    public void setAirport_change_from(String airport_change_from) {
        this.airport_change_from = airport_change_from;
    }

    public String getAirport_change_second_from() {
        return airport_change_second_from;
    }

    public void setAirport_change_second_from(String airport_change_second_from) {
        this.airport_change_second_from = airport_change_second_from;
    }

    public String getAirport_change_to() {
        return airport_change_to;
    }

    public void setAirport_change_to(String airport_change_to) {
        this.airport_change_to = airport_change_to;
    }

    public String getAirport_change_second_to() {
        return airport_change_second_to;
    }

    public void setAirport_change_second_to(String airport_change_second_to) {
        this.airport_change_second_to = airport_change_second_to;
    }

    public String getAirport_change_en_from() {
        return airport_change_en_from;
    }

    public void setAirport_change_en_from(String airport_change_en_from) {
        this.airport_change_en_from = airport_change_en_from;
    }

    public String getAirport_change_second_en_from() {
        return airport_change_second_en_from;
    }

    public void setAirport_change_second_en_from(String airport_change_second_en_from) {
        this.airport_change_second_en_from = airport_change_second_en_from;
    }

    public String getAirport_change_en_to() {
        return airport_change_en_to;
    }

    public void setAirport_change_en_to(String airport_change_en_to) {
        this.airport_change_en_to = airport_change_en_to;
    }

    public String getAirport_change_second_en_to() {
        return airport_change_second_en_to;
    }

    public void setAirport_change_second_en_to(String airport_change_second_en_to) {
        this.airport_change_second_en_to = airport_change_second_en_to;
    }

    /**
     * change_full_date_*_second values are only stored; their getters are further down next to
     * getPrice.
     */
    public void setChange_full_date_to_second(String change_full_date_to_second) {
        this.change_full_date_to_second = change_full_date_to_second;
    }

    public void setChange_full_date_from_second(String change_full_date_from_second) {
        this.change_full_date_from_second = change_full_date_from_second;
    }

    /**
     * HHmm as an int, so plain integer comparison follows clock order within a day: 905 for 09:05
     * is less than 1430 for 14:30.
     */
    public int getStart_dt_time_int() {
        return start_dt_time_int;
    }

    public void setStart_dt_time_int(int start_dt_time_int) {
        this.start_dt_time_int = start_dt_time_int;
    }

    public int getEnd_dt_time_int() {
        return end_dt_time_int;
    }

    public void setEnd_dt_time_int(int end_dt_time_int) {
        this.end_dt_time_int = end_dt_time_int;
    }

    /**
     * Copied unchanged from Flight.getPrice; no currency or formatting is applied here.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getChange_full_date_from_second() {
        return change_full_date_from_second;
    }

    public String getChange_full_date_to_second() {
        return change_full_date_to_second;
    }


    /**
     * Formats a minute count as hours plus zero-padded minutes, using the hour and m string
     * resources as suffixes. Uses no instance state, so its result depends only on number, the
     * resources and the application locale.
     */
    public String getDurationMinShort(int number, Context context)
    {
        // Integer division: 135 gives hour 2, and the next line leaves number at 15; 59 gives hour
        // 0 with 59 minutes left.
        int hour = (int)number/60;
        number = number - (60 * hour);
        // Only minutes are padded with %02d in the locale from ScheduleApplication: 65 becomes 1
        // hour and "05", 0 becomes 0 hour and "00"; hours are never padded.
        return hour+context.getResources().getString(R.string.hour) +" "+
                String.format(ScheduleApplication.getInstance().getLocale(), "%02d", number)+
                context.getResources().getString(R.string.m);
    }
}
