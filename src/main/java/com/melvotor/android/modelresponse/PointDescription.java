/*
 * Describes one end of a route as an airport, a city and a country, each set and read on its own;
 * print dumps all three.
 */
package com.melvotor.android.modelresponse;

public class PointDescription{

    FlightAirport airport;
    FlightCity city;
    FlightCountry country;

    public void setCity(FlightCity city) {
        this.city = city;
    }

    public void setCountry(FlightCountry country) {
        this.country = country;
    }

    public FlightCity getCity() {
        return city;
    }

    public FlightCountry getCountry() {
        return country;
    }

    public FlightAirport getAirport() {
        return airport;
    }

    public void setAirport(FlightAirport airport) {
        this.airport = airport;
    }


    /**
     * Prints city, then country, then airport; each must be non-null, otherwise calling its print
     * throws NullPointerException.
     */
    public void print()
    {
        System.out.println("PointDescription:" );
        System.out.println("city:" );
        city.print();
        System.out.println("country:" );
        country.print();
        System.out.println("airport:" );
        airport.print();


    }

}
