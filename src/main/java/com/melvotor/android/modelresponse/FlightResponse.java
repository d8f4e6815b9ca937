/*
 * Wraps a FlightData with a Paginator and a Status, and logs whether the status code is ok before
 * printing the data.
 */
package com.melvotor.android.modelresponse;

import android.util.Log;

public class FlightResponse {
    private FlightData data;
    private Paginator paginator;
    private Status status;

    public Status getStatus() {
        return status;
    }

    public FlightData getData() {
        return data;
    }

    public void setData(FlightData data) {
        this.data = data;
    }

    public Paginator getPaginator() {
        return paginator;
    }

    public void print()
    {
        // Needs status and its code non-null; only an exact, case-sensitive match with ok leads to
        // the data being printed.
        if (status.getCode().equals("ok"))
        {
            Log.d("flight","status is ok");
            data.print();
        }
        else
            Log.d("flight","status is not ok");
    }
}
