/*
 * A read-only model of one change, with airport codes and times kept as strings.
 */
package com.melvotor.android.modelresponse;

/**
 * One change of a flight: the airports, the wait in minutes and the times of the legs.
 */
public class Transfer {
    private String iata_from;
    private String iata_to;
    /**
     * Whole minutes; a missing value reads as 0.
     */
    private int wait_time;
    /**
     * Both times stay as the received text and are not parsed here.
     */
    private String start_dt;
    private String end_dt;

    public String getIata_from() {
        return iata_from;
    }

    public String getIata_to() {
        return iata_to;
    }

    public int getWait_time() {
        return wait_time;
    }

    public String getStart_dt() {
        return start_dt;
    }

    public String getEnd_dt() {
        return end_dt;
    }
}
