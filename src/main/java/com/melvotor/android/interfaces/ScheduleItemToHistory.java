/*
 * Checks two cities and a date against history, returning a String, and adds by IATA code.
 */
package com.melvotor.android.interfaces;

public interface ScheduleItemToHistory {
	String checkSameItemInHistory(String leftCity, String rightCity, String leftDate);
	void addToHistory(String leftCityIATA);
}
