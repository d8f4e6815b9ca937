/*
 * Orders schedule items by their departure time integer, earliest first, returning the difference
 * of the two values.
 */
package com.melvotor.android.flightscomparators;

import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.Comparator;

public class DepartureTimeAscendingComporator implements
		Comparator<CustomDataForSchedule> {
	@Override
	public int compare(CustomDataForSchedule left, CustomDataForSchedule right) {
		return left.getStart_dt_time_int() - right.getStart_dt_time_int();
	}

}
