/*
 * Orders schedule items by their departure time integer, latest first, returning right minus left.
 */
package com.melvotor.android.flightscomparators;

import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.Comparator;

public class DepartureTimeDescendingComporator implements Comparator<CustomDataForSchedule> {
	@Override
	public int compare(CustomDataForSchedule left, CustomDataForSchedule right) {
		return right.getStart_dt_time_int() - left.getStart_dt_time_int();
	}

}
