package com.melvotor.android.model;

public class ParseWeek {
    private String[] names1;
    private String[] names2;
    private Week mw = new Week();

    // Строка из пар "ключ=>значение" через запятую, дни по порядку с понедельника по воскресенье
    public ParseWeek(String s) {
        // Only the value after "=>" is read, and the keys are ignored, so position alone decides
        // the day. Fewer than seven pairs, or a pair without "=>", throws. Any value other than
        // "true" means false.
        names1 = s.split(",");

        names2 = names1[0].split("=>");
        mw.setMon(Boolean.parseBoolean(names2[1]));

        names2 = names1[1].split("=>");
        mw.setTue(Boolean.parseBoolean(names2[1]));

        names2 = names1[2].split("=>");
        mw.setWed(Boolean.parseBoolean(names2[1]));

        names2 = names1[3].split("=>");
        mw.setThu(Boolean.parseBoolean(names2[1]));

        names2 = names1[4].split("=>");
        mw.setFri(Boolean.parseBoolean(names2[1]));

        names2 = names1[5].split("=>");
        mw.setSat(Boolean.parseBoolean(names2[1]));

        names2 = names1[6].split("=>");
        mw.setSun(Boolean.parseBoolean(names2[1]));

    }

    public Week getWeek() {
        return mw;
    }

}
