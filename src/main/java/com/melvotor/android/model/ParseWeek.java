/*
 * Reads a seven-day availability string into a Week, whose flags CheckDay later queries.
 */
package com.melvotor.android.model;

public class ParseWeek {
    private String[] days;
    private String[] dayAndValue;
    private Week week = new Week();

    // Строка из пар "ключ=>значение" через запятую, дни по порядку с понедельника по воскресенье
    public ParseWeek(String s) {
        // Only position counts: the key before => is ignored, and entries 0 to 6 go to Monday
        // through Sunday. Fewer than seven entries, or an entry without =>, throws
        // ArrayIndexOutOfBoundsException.
        days = s.split(",");

        dayAndValue = days[0].split("=>");
        // parseBoolean gives true only for the text true in any case, so a value with a leading
        // space, such as " true", reads as false.
        week.setMon(Boolean.parseBoolean(dayAndValue[1]));

        dayAndValue = days[1].split("=>");
        week.setTue(Boolean.parseBoolean(dayAndValue[1]));

        dayAndValue = days[2].split("=>");
        week.setWed(Boolean.parseBoolean(dayAndValue[1]));

        dayAndValue = days[3].split("=>");
        week.setThu(Boolean.parseBoolean(dayAndValue[1]));

        dayAndValue = days[4].split("=>");
        week.setFri(Boolean.parseBoolean(dayAndValue[1]));

        dayAndValue = days[5].split("=>");
        week.setSat(Boolean.parseBoolean(dayAndValue[1]));

        dayAndValue = days[6].split("=>");
        week.setSun(Boolean.parseBoolean(dayAndValue[1]));

    }

    public Week getWeek() {
        return week;
    }

}
