/*
 * Callbacks for loading cities: dialog and error display, receiving city names alone, parallel
 * city and IATA lists, custom city objects, or the raw data string to save.
 */
package com.melvotor.android.interfaces;

import com.melvotor.android.modelcustom.CustomCity;

import java.util.ArrayList;

public interface GetterCitiesActions {
	public void showError();

	public void dismissDialog();

	void changeAdapterForCities();

	public void showDialog();

	public void createAdapterForCities(ArrayList<String> cities);

	void setContentOfCityAndIATA(ArrayList<String> cities, ArrayList<String> iata);

	void saveCities(String data);

	void createCustomAdapterForCities(ArrayList<CustomCity> customCities);
}
