/*
 * Answers whether a schedule runs on one weekday. The constructor reads the matching flag from the
 * Week held by a ParseWeek and keeps it for getResult. The day number it takes follows the same
 * Calendar numbering that ParseDate.getMyDayOfWeek returns.
 */
package com.melvotor.android.model;

import java.util.Calendar;

public class CheckDay {

    private boolean result;

    // dow - день недели в нумерации Calendar (1 - воскресенье, 7 - суббота)
    public CheckDay(int dow, ParseWeek pw) {
        // A day number outside 1 to 7 matches no case, so result keeps its default false.
        switch (dow) {
            case Calendar.SUNDAY:
                result = pw.getWeek().isSun();
                break;
            case Calendar.MONDAY:
                result = pw.getWeek().isMon();
                break;
            case Calendar.TUESDAY:
                result = pw.getWeek().isTue();
                break;
            case Calendar.WEDNESDAY:
                result = pw.getWeek().isWed();
                break;
            case Calendar.THURSDAY:
                result = pw.getWeek().isThu();
                break;
            case Calendar.FRIDAY:
                result = pw.getWeek().isFri();
                break;
            case Calendar.SATURDAY:
                result = pw.getWeek().isSat();
                break;
        }

    }

    public boolean getResult() {
        return result;
    }

}
