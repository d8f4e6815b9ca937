/*
 * Takes latitude, longitude and businessWay, all as strings, for a nearest-city request.
 */
package com.melvotor.android.interfaces;

public interface GetterNearestCityAction {
	void getNearestCity(String latitude, String longitude, String businessWay);
}
