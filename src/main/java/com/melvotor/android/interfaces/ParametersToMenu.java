package com.melvotor.android.interfaces;

/**
 * Both cities, each as IATA code and Russian and English name, and the date.
 */
public interface ParametersToMenu {
	void setParametersToMenu(String departureCityIATA, String departureCity_ru,
			String departureCity_en, String arrivalCityIATA, String arrivalCity_ru,
			String arrivalCity_en, String date);
}
