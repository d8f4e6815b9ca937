/*
 * Holds two string-keyed lookup maps, one of Airport and one of Airlines, both created empty so
 * the getters never return null unless a setter passes null; getters hand out the live maps and
 * setters swap them whole.
 */
package com.melvotor.android.modelresponse;

import java.util.HashMap;

public class Directories{

    private HashMap<String, Airport> places;
    private HashMap<String, Airlines> airlines;

    public Directories() {
        this.places = new HashMap<>();
        this.airlines= new HashMap<>();
    }

    public HashMap<String, Airlines> getAirlines() {
        return airlines;
    }

    public void setAirlines(HashMap<String, Airlines> airlines) {
        this.airlines = airlines;
    }

    public HashMap<String, Airport> getPlaces() {
        return places;
    }

    public void setPlaces(HashMap<String, Airport> placesMap) {
        this.places = placesMap;
    }


}
