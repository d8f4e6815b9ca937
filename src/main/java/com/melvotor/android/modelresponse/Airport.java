/*
 * Each part is a Name holding the Russian and English forms; with no setters, a part the answer
 * lacks stays null.
 */
package com.melvotor.android.modelresponse;

/**
 * A place of the directories of a time table: the airport's name (nom), its city and its country.
 */
public class Airport {
    private Name nom;
    private Name city;
    private Name country;

    public Name getNom() {
        return nom;
    }

    public Name getCity() {
        return city;
    }

    public Name getCountry() {
        return country;
    }
}
