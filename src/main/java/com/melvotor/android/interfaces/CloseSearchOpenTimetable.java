/*
 * Opens a timetable either for given cities and date or without arguments.
 */
package com.melvotor.android.interfaces;

public interface CloseSearchOpenTimetable {
	void openTimetableFragment(String departure,String arrival,String departureDate);
	void openTimetableFragment();
}
