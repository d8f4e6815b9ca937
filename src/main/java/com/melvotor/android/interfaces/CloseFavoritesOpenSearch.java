/*
 * Receives cities, IATA codes and dates to open search, plus a remove-and-refresh request.
 */
package com.melvotor.android.interfaces;

public interface CloseFavoritesOpenSearch {
	void openSearchFragment(String departure, String departureIATA, String arrival, String arrivalIATA, String departureDateTime, String departureDate);
	void	removeAndRefresh();
}
