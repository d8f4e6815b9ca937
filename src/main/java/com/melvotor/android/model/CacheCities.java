/*
 * Pairs a cached city list with the time it was created or saved, kept as plain text. The list
 * starts empty rather than null, and the getter returns the stored list itself, so changes made
 * through it alter this cache.
 */
package com.melvotor.android.model;

import com.melvotor.android.modelcustom.CustomCity;

import java.util.ArrayList;

public class CacheCities {

    /**
     * Дата и время создания/сохранения списка городов
     */
    private String createdDateString;

    /**
     * Список городов
     */
    private ArrayList<CustomCity> listOfCities = new ArrayList<CustomCity>();

    public String getCreatedDateString() {
        return createdDateString;
    }

    public void setCreatedDateString(String createdDateString) {
        this.createdDateString = createdDateString;
    }

    public ArrayList<CustomCity> getListOfCities() {
        return listOfCities;
    }

    public void setListOfCities(ArrayList<CustomCity> listOfCities) {
        this.listOfCities = listOfCities;
    }
}
