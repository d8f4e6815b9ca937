/*
 * Holds one city as plain mutable bean state: an IATA code plus a name and a country name, each in
 * an en and a ru variant. There is no constructor logic or validation, so every field stays null
 * until its setter is called.
 */
package com.melvotor.android.modelcustom;

public class CustomCity {
    public static final String DATA = "CustomCity";
    private String name_en;
    private String name_ru;
    private String IATA;
    private String country_en;
    private String country_ru;

    public String getIATA() {
        return IATA;
    }

    public void setIATA(String IATA) {
        this.IATA = IATA;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_ru() {
        return name_ru;
    }

    public void setName_ru(String name_ru) {
        this.name_ru = name_ru;
    }

    public String getCountry_en() {
        return country_en;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }

    public String getCountry_ru() {
        return country_ru;
    }

    public void setCountry_ru(String country_ru) {
        this.country_ru = country_ru;
    }
}
