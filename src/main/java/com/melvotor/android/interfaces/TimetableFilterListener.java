/*
 * Getter and setter pair for a TimetableFragment reference.
 */
package com.melvotor.android.interfaces;

import com.melvotor.android.TimetableFragment;

public interface TimetableFilterListener {
	TimetableFragment getTimetableFragment();
	void setTimetableFragment(TimetableFragment timetableFragment);
}
