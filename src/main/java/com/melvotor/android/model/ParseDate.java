/*
 * Wraps one Date, built either from text or from an existing Date, and renders it through
 * SimpleDateFormat. Most methods use the locale the application supplies; a few force English. The
 * text constructor tries three input formats in turn and falls back to the current moment. The
 * Calendar day of week is computed once at construction and cached for getMyDayOfWeek.
 */
package com.melvotor.android.model;

import android.annotation.SuppressLint;

import com.melvotor.android.ScheduleApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ParseDate {

    // Объект с датой для работы с ней.
    private Date date;
    // Для получения дня недели
    private Calendar temp = Calendar.getInstance();
    // Номер дня недели
    private int myDayOfWeek;

    /**
     * The text must not be null, because the five-character check calls length() outside any try.
     */
    public ParseDate(String string) {
        //Попытка определить формат и спарсить данные
        try {
            // First format is a full timestamp such as 2015-03-05T10:20:00Z. The Z is matched as a
            // literal letter, so the time is read in the formatter's default time zone.
            date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", ScheduleApplication.getInstance().getLocale()).parse(string);
        } catch (Exception e) {
            try {
                // parse reads from the start of the text and ignores anything after the match. So
                // 2015-03-05T10:20 without the Z also lands here, as midnight of that day.
                date = new SimpleDateFormat("yyyy-MM-dd", ScheduleApplication.getInstance().getLocale()).parse(string);
            } catch (Exception e1) {
                //Ищем формат 05JAN
                if (string.length() == 5) {
                    try {
                        // For 05JAN the day is 05, getMonth gives 01 and the current year is
                        // added, giving year-01-05. A non-numeric day makes parse throw, which
                        // leaves date null.
                        String day = string.substring(0, 2);
                        String month = getMonth(string.substring(2, string.length()));
                        String year = new SimpleDateFormat("yyyy", ScheduleApplication.getInstance().getLocale()).format(new Date());
                        date = new SimpleDateFormat("yyyy-MM-dd", ScheduleApplication.getInstance().getLocale()).parse(year + "-" + month + "-" + day);
                    } catch (Exception e2) {
                        //Если и это не определилось, тогда null но потом все равно нужно будет принудительно заполнить это текущей датой
                    }
                }
            }
        }

        // Text that none of the three attempts could read ends up as the current moment.
        if (date == null) {
            //Если дату определить не удалось, ставим текущую
            date = new Date();
        }

        temp.setTime(date);
        // DAY_OF_WEEK uses Calendar numbering, 1 for Sunday to 7 for Saturday. It is not
        // recomputed if the Date returned by getDate is later changed.
        myDayOfWeek = temp.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Unlike the text constructor there is no fallback here: d must not be null, because
     * Calendar.setTime reads it at once.
     */
    public ParseDate(Date d) {
        this.date = d;
        temp.setTime(date);
        myDayOfWeek = temp.get(Calendar.DAY_OF_WEEK);
    }

    public Date getDate() {
        return date;
    }

    /**
     * Maps an English three-letter month in any case to a two-digit number, e.g. mar to 03.
     */
    public String getMonth(String mmm) {
        String month;
        switch (mmm.toUpperCase()) {
            case "JAN":
                month = "01";
                break;
            case "FEB":
                month = "02";
                break;
            case "MAR":
                month = "03";
                break;
            case "APR":
                month = "04";
                break;
            case "MAY":
                month = "05";
                break;
            case "JUN":
                month = "06";
                break;
            case "JUL":
                month = "07";
                break;
            case "AUG":
                month = "08";
                break;
            case "SEP":
                month = "09";
                break;
            case "OCT":
                month = "10";
                break;
            case "NOV":
                month = "11";
                break;
            case "DEC":
                month = "12";
                break;
            default:
                // An unknown abbreviation yields the current month rather than an error, so 05XYZ
                // parses to the 5th of this month.
                month = new SimpleDateFormat("MM", ScheduleApplication.getInstance().getLocale()).format(new Date());
                break;
        }
        return month;
    }

    public String getMyTime() {
        return new SimpleDateFormat("HH:mm", ScheduleApplication.getInstance().getLocale()).format(date);
    }

    public String getMyHour() {
        return new SimpleDateFormat("HH", ScheduleApplication.getInstance().getLocale()).format(date);
    }

    public int getMyHourInt() {
        // HH runs from 0 to 23, so 09 becomes 9.
        return Integer.parseInt(new SimpleDateFormat("HH", ScheduleApplication.getInstance().getLocale()).format(date));
    }

    public String getMyMinute() {
        return new SimpleDateFormat("mm", ScheduleApplication.getInstance().getLocale()).format(date);
    }

    public int getMyDayOfWeek() {
        return myDayOfWeek;
    }

    public String getDayAndMonth() {
        return new SimpleDateFormat("dd MMM", ScheduleApplication.getInstance().getLocale()).format(date);
    }

    public String getNameOfDayOfWeek() {
        return new SimpleDateFormat("EE", ScheduleApplication.getInstance().getLocale()).format(date);
    }
    public String getNameOfDayOfWeekEng() {
        return new SimpleDateFormat("EE", new Locale("en")).format(date);
    }

    public String getDateFullMonth() {
        return new SimpleDateFormat("dd MMMM yyyy", ScheduleApplication.getInstance().getLocale()).format(date).toUpperCase();
    }

    public Date getMyDate() {
        return date;
    }

    public String getMyDateString() {
        // yyy still prints the full year, giving for example 2015-03-05.
        return new SimpleDateFormat("yyy-MM-dd", ScheduleApplication.getInstance().getLocale()).format(date);
    }

    public String getMyDateForRequest() {
        // Gives month and day only, e.g. 03-05, with no year.
        return new SimpleDateFormat("MM-dd", ScheduleApplication.getInstance().getLocale()).format(date);
    }

    public String getMyDay() {
        return new SimpleDateFormat("dd", ScheduleApplication.getInstance().getLocale()).format(date);
    }

    public String getMyMonthThreeLetters() {
        String tmp = new SimpleDateFormat("MMM", ScheduleApplication.getInstance().getLocale()).format(date);

        // Abbreviations longer than three characters are cut to their first three, so the result
        // never exceeds three upper-case characters.
        if (tmp.length() > 3) {
            tmp = tmp.substring(0, 3).toUpperCase();
        } else {
            tmp = tmp.toUpperCase();
        }

        return tmp;
    }

    public String getMyMonthEngThreeLetters() {
        String tmp = new SimpleDateFormat("MMM", new Locale("en")).format(date);

        if (tmp.length() > 3) {
            tmp = tmp.substring(0, 3).toUpperCase();
        } else {
            tmp = tmp.toUpperCase();
        }

        return tmp;
    }

    /**
     * Applies the same cut as getMyMonthThreeLetters but keeps the letter case the locale gives.
     */
    public String getMyMonthThreeLettersLocal() {
        String tmp = new SimpleDateFormat("MMM", ScheduleApplication.getInstance().getLocale()).format(date);

        if (tmp.length() > 3) {
            tmp = tmp.substring(0, 3);
        }

        return tmp;
    }

    public String getCalendarButtonText() {
        // In an English locale this gives "05 march 2015, thursday". EEEE is the full day name;
        // the JVM that hosts the tests knows no standalone cccc.
        String first = new SimpleDateFormat("dd MMMM ", ScheduleApplication.getInstance().getLocale()).format(date).toLowerCase();
        String second = new SimpleDateFormat("yyyy, EEEE", ScheduleApplication.getInstance().getLocale()).format(date).toLowerCase();
        return first + second;
    }

    public int getMyMonthInt() {
        return Integer.parseInt(new SimpleDateFormat("M", ScheduleApplication.getInstance().getLocale()).format(date));
    }

    public int getMyYearInt() {
        return Integer.parseInt(new SimpleDateFormat("yyyy", ScheduleApplication.getInstance().getLocale()).format(date));
    }
}
