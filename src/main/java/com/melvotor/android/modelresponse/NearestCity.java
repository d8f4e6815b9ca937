/*
 * Reuses ResponseCities.Place, so the nearest city carries the same fields as an entry of a city
 * list.
 */
package com.melvotor.android.modelresponse;

/**
 * The city nearest to the coordinates of a request.
 */
public class NearestCity {
    private Status status;
    private ResponseCities.Place data;

    public Status getStatus() {
        return status;
    }

    public ResponseCities.Place getData() {
        return data;
    }
}
