/*
 * Receives route, date, time and passengers, all as strings, to open a timetable.
 */
package com.melvotor.android.interfaces;

public interface CloseHistoryOpenTimetable {
	void openTimetableFragment(String departure, String departureIATA, String arrival, String arrivalIATA, String departureDateTime, String departureDate, String passengers);
}
