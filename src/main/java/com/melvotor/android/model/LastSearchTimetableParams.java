/*
 * Remembers the inputs of the most recent timetable search: the departure and arrival city codes,
 * the requested date, and each city's name in English and Russian. It is a plain holder with one
 * getter and one setter per field and no logic. It neither validates nor links the fields, so a
 * code and the names beside it stay consistent only if callers set them together.
 */
package com.melvotor.android.model;

public class LastSearchTimetableParams {

    /**
     * Код города отправления
     */
    private String lastDepartureCity;
    /**
     * Код города прибытия
     */
    private String lastArrivalCity;
    /**
     * Последняя дата, на которую была запрошена таблица расписаний
     */
    private String lastDate;

    /**
     * Название города отправления на английском
     */
    private String lastDepartureCity_en;
    /**
     * Название города отправления на русском
     */
    private String lastDepartureCity_ru;
    /**
     * Название города прибытия на английском
     */
    private String lastArrivalCity_en;
    /**
     * Название города прибытия на русском
     */
    private String lastArrivalCity_ru;

    public String getLastDepartureCity() {
        return lastDepartureCity;
    }

    public void setLastDepartureCity(String lastDepartureCity) {
        this.lastDepartureCity = lastDepartureCity;
    }

    public String getLastArrivalCity() {
        return lastArrivalCity;
    }

    public void setLastArrivalCity(String lastArrivalCity) {
        this.lastArrivalCity = lastArrivalCity;
    }

    public String getLastDate() {
        return lastDate;
    }

    /**
     * The date is kept as text in whatever format the caller supplies; nothing here parses or
     * checks it, so any string is stored just the same.
     */
    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getLastDepartureCity_ru() {
        return lastDepartureCity_ru;
    }

    public void setLastDepartureCity_ru(String lastDepartureCity_ru) {
        this.lastDepartureCity_ru = lastDepartureCity_ru;
    }

    public String getLastDepartureCity_en() {
        return lastDepartureCity_en;
    }

    public void setLastDepartureCity_en(String lastDepartureCity_en) {
        this.lastDepartureCity_en = lastDepartureCity_en;
    }

    public String getLastArrivalCity_ru() {
        return lastArrivalCity_ru;
    }

    public void setLastArrivalCity_ru(String lastArrivalCity_ru) {
        this.lastArrivalCity_ru = lastArrivalCity_ru;
    }

    public String getLastArrivalCity_en() {
        return lastArrivalCity_en;
    }

    public void setLastArrivalCity_en(String lastArrivalCity_en) {
        this.lastArrivalCity_en = lastArrivalCity_en;
    }

}
