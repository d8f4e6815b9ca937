package com.melvotor.android.interfaces;

/**
 * Both cities with IATA codes, both dates, and the reverse value.
 */
public interface ParametersToMenu {
	void setParametersToMenu(String leftCIty, String iataOfLeftCity,
			String rightCity, String iataOfRightCity, String leftDate,
			String rightDate, String reverse);
}
