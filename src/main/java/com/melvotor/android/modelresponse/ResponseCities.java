/*
 * A read-only answer model: a status and an array of Place entries, each with its names held as
 * Name pairs.
 */
package com.melvotor.android.modelresponse;

/**
 * A list of cities: the popular places, or the places a search term found.
 */
public class ResponseCities {
    private Status status;
    private Place[] data;

    public Status getStatus() {
        return status;
    }

    public Place[] getData() {
        return data;
    }

    /**
     * No bounds check here: i must lie between 0 and data.length - 1, and data must not be null.
     */
    public Place getElement(int i) {
        return data[i];
    }

    /**
     * A city: its IATA code, its name and its country's name.
     */
    public static class Place {
        private String iata;
        private Name name;
        private Name country_name;

        public String getIata() {
            return iata;
        }

        public Name getName() {
            return name;
        }

        public Name getCountryName() {
            return country_name;
        }
    }
}
