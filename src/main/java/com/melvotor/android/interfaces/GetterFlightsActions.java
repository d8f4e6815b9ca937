/*
 * Listener for GetterFlights, which calls showDialog before its request and hands the listener on
 * to ParseChedule. Its methods cover dialog and error display, building or changing the flights
 * adapter, saving raw schedule data, giving the request URL, and sending airlines and airports for
 * filtering.
 */
package com.melvotor.android.interfaces;

import com.melvotor.android.modelcustom.CustomAirline;
import com.melvotor.android.modelcustom.CustomAirport;
import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.ArrayList;

public interface GetterFlightsActions {

	public void showError();

	public void dismissDialog();

	public void showDialog();

	public void createAdapterForFlights(ArrayList<CustomDataForSchedule> list);

	void saveDataOfSchedule(String data);

	void checkContaining();

	public String getUrlFlightWithParams();

	void changeAdapterForFlights();

	int getLastDayOfWeek();

	void showFailureWhileLoading();

	void sentDataForFilter(CustomAirline[] companies,
			CustomAirport[] arrivalAirports, CustomAirport[] departureAirports);
}
