/*
 * The fields are package-private with no setters; print writes all three to standard output for
 * debugging.
 */
package com.melvotor.android.modelresponse;

/**
 * The airport of one end of a flight, in the same form as FlightCountry.
 */
public class FlightAirport {
    String iata;
    String locale;
    String name;

    public String getName() {
        return name;
    }

    public void print()
    {
        System.out.println( "iata="+this.iata+" locale="+this.locale+" name="+this.name );
    }
}
