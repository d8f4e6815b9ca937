package com.melvotor.android.model;

/**
 * Tells whether the week parsed by ParseWeek includes the given Calendar day of week.
 */
public class CheckDay {

    private boolean result;

    // dow - день недели в нумерации Calendar (1 - воскресенье, 7 - суббота)
    public CheckDay(int dow, ParseWeek pw) {
        // A dow outside 1..7 matches no case, so result stays false.
        switch (dow) {
            case 1:
                result = pw.getWeek().isSun();
                break;
            case 2:
                result = pw.getWeek().isMon();
                break;
            case 3:
                result = pw.getWeek().isTue();
                break;
            case 4:
                result = pw.getWeek().isWed();
                break;
            case 5:
                result = pw.getWeek().isThu();
                break;
            case 6:
                result = pw.getWeek().isFri();
                break;
            case 7:
                result = pw.getWeek().isSat();
                break;
        }

    }

    public boolean getResult() {
        return result;
    }

}
