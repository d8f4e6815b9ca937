/*
 * Listener for GetterFlight, which calls showDialog before the request, onFlightReceive with
 * parsed data, and dismissDialog then showError on failure.
 */
package com.melvotor.android.interfaces;

import android.content.Context;

import com.melvotor.android.modelresponse.FlightData;

public interface GetterFlightActions {
	public void showDialog();

	public void dismissDialog();
	public void showError();
	public void onFlightReceive(FlightData flightData);
	public void setContext(Context context);
	void showFailureWhileLoading();
}
