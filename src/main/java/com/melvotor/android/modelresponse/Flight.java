/*
 * Carries one flight record: route endpoints, airline codes, schedule and date strings, integer
 * duration, flight number, id, price and distance, plus an array of Transfer objects. All state is
 * set field by field through plain setters and read back through getters, with nothing checked or
 * derived, so a String field stays null and an int stays 0 until set. Accessor names keep the
 * snake_case of the fields, and print dumps most of the record to standard output.
 */
package com.melvotor.android.modelresponse;

public class Flight{
    private String created_at;
    private String days;
    private String destination;
    private String discontinue_dt;
    private int duration;
    private String effective_dt;
    private String end_dt;
    private String equipment;
    private int flight_number;
    private int id;
    private String marketing_airline;
    private String operating_airline;
    private String origin;
    private String start_dt;
    private String time_rate;
    private String updated_at;
    /**
     * Price and distance have no range check, so zero or negative values are stored exactly as
     * given.
     */
    private int price;
    private int distance;
    /**
     * No setter exists for this array, and getTransfers returns the array itself, so writes into
     * it by a caller change this Flight.
     */
    private Transfer[] transfers;

    /**
     * Writes sixteen name=value lines to standard output in field order from created_at to
     * updated_at; price, distance and transfers are left out. A String field that was never set
     * prints as the text null.
     */
    public void print()
    {
        System.out.println( "created_at="+created_at );
        System.out.println( "days="+days );
        System.out.println( "destination="+destination );
        System.out.println( "discontinue_dt="+discontinue_dt );
        System.out.println( "duration="+duration );
        System.out.println( "effective_dt="+effective_dt );
        System.out.println( "end_dt="+end_dt );
        System.out.println( "equipment="+equipment );
        System.out.println( "flight_number="+flight_number );
        System.out.println( "id="+id );
        System.out.println( "marketing_airline="+marketing_airline );
        System.out.println( "operating_airline="+operating_airline );
        System.out.println( "origin="+origin );
        System.out.println( "start_dt="+start_dt );
        System.out.println( "time_rate="+time_rate );
        System.out.println( "updated_at="+updated_at );
    }

    /**
     * Setters accept null and store it as is, and none of them touches any other field, so setting
     * order does not matter.
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setDiscontinue_dt(String discontinue_dt) {
        this.discontinue_dt = discontinue_dt;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEffective_dt(String effective_dt) {
        this.effective_dt = effective_dt;
    }

    public void setEnd_dt(String end_dt) {
        this.end_dt = end_dt;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setFlight_number(int flight_number) {
        this.flight_number = flight_number;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMarketing_airline(String marketing_airline) {
        this.marketing_airline = marketing_airline;
    }

    public void setOperating_airline(String operating_airline) {
        this.operating_airline = operating_airline;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setStart_dt(String start_dt) {
        this.start_dt = start_dt;
    }

    public void setTime_rate(String time_rate) {
        this.time_rate = time_rate;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Returns null unless the transfers field has been filled, because no code in this class
     * assigns it.
     */
    public Transfer[] getTransfers() {
        return transfers;
    }

    public int getDistance() {
        return distance;
    }

    public int getPrice() {
        return price;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getTime_rate() {
        return time_rate;
    }

    public String getStart_dt() {
        return start_dt;
    }

    public String getOrigin() {
        return origin;
    }

    public String getOperating_airline() {
        return operating_airline;
    }

    public String getMarketing_airline() {
        return marketing_airline;
    }

    public int getId() {
        return id;
    }

    public int getFlight_number() {
        return flight_number;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getEnd_dt() {
        return end_dt;
    }

    public String getEffective_dt() {
        return effective_dt;
    }

    public int getDuration() {
        return duration;
    }

    public String getDiscontinue_dt() {
        return discontinue_dt;
    }

    public String getDestination() {
        return destination;
    }

    public String getDays() {
        return days;
    }

    public String getCreated_at() {
        return created_at;
    }


}
