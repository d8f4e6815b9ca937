/*
 * A mutable holder for one airport; every string stays null until its setter runs, and checked
 * starts true.
 */
package com.melvotor.android.modelcustom;

/**
 * An airport offered by the flight filter: its IATA code, its name (nom) and city in Russian and
 * English, and whether its flights are kept. A new airport is kept, which is also what the
 * filter's Clear sets.
 */
public class CustomAirport {
    private String IATA;
    private String nom;
    private String nom_en;
    private String city;
    private String city_en;
    /**
     * The only field with a starting value: true means the airport's flights pass the filter until
     * it is set to false.
     */
    private boolean checked = true;

    public String getIATA() {
        return IATA;
    }

    public void setIATA(String IATA) {
        this.IATA = IATA;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getNom_en() {
        return nom_en;
    }

    public void setNom_en(String nom_en) {
        this.nom_en = nom_en;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_en(String city_en) {
        this.city_en = city_en;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
