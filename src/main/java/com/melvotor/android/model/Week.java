/*
 * A plain holder of seven independent day flags, with a getter and a setter for each and no check
 * between them.
 */
package com.melvotor.android.model;

/**
 * The days of the week on which a flight operates, as read by ParseWeek.
 */
public class Week {
    /**
     * Java starts every flag as false, so a day that is never set counts as a day without the
     * flight.
     */
    private boolean mon, tue, wed, thu, fri, sat, sun;

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public boolean isTue() {
        return tue;
    }

    public void setTue(boolean tue) {
        this.tue = tue;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isThu() {
        return thu;
    }

    public void setThu(boolean thu) {
        this.thu = thu;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }
}
