/*
 * Holds a country's iso code, locale and name as three package-visible Strings, with accessors and
 * a print that writes all three on one line.
 */
package com.melvotor.android.modelresponse;

public class FlightCountry{
    String iso;
    String locale;
    String name;

    public String getName() {
        return name;
    }
    public String getLocale() {
        return locale;
    }
    public String getIso() {
        return iso;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void print()
    {
        // A field never set shows as null in this output line.
        System.out.println( "iso="+this.iso+" locale="+this.locale+" name="+this.name );
    }

}
