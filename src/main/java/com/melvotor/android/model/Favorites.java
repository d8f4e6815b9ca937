/*
 * Stores one favourite route as two cities, each described by its code and by its name in English
 * and in Russian. The six fields are independent: nothing here checks that a code and its names
 * belong together or that any of them is set, so unset fields read back as null.
 */
package com.melvotor.android.model;

public class Favorites {
    private String departureIATA;// Код города отправления
    private String arrivalIATA;// Код города прибытия
    private String departureCity_en;// Англ. Название города отправления
    private String arrivalCity_en;// Англ. Название города прибытия
    private String departureCity_ru;// Русское Название города отправления
    private String arrivalCity_ru;// Русское Название города прибытия

    public String getDepartureIATA() {
        return departureIATA;
    }

    /**
     * Setters store the value exactly as given, including null or empty text; the code is neither
     * trimmed nor upper-cased.
     */
    public void setDepartureIATA(String departureIATA) {
        this.departureIATA = departureIATA;
    }

    public String getArrivalIATA() {
        return arrivalIATA;
    }

    public void setArrivalIATA(String arrivalIATA) {
        this.arrivalIATA = arrivalIATA;
    }

    public String getDepartureCity_en() {
        return departureCity_en;
    }

    public void setDepartureCity_en(String departureCity_en) {
        this.departureCity_en = departureCity_en;
    }

    public String getArrivalCity_en() {
        return arrivalCity_en;
    }

    public void setArrivalCity_en(String arrivalCity_en) {
        this.arrivalCity_en = arrivalCity_en;
    }

    public String getDepartureCity_ru() {
        return departureCity_ru;
    }

    public void setDepartureCity_ru(String departureCity_ru) {
        this.departureCity_ru = departureCity_ru;
    }

    public String getArrivalCity_ru() {
        return arrivalCity_ru;
    }

    public void setArrivalCity_ru(String arrivalCity_ru) {
        this.arrivalCity_ru = arrivalCity_ru;
    }
}
