/*
 * Orders schedule items by their arrival time integer, earliest first, returning the difference of
 * the two values.
 */
package com.melvotor.android.flightscomparators;

import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.Comparator;

public class ArrivalTimeAscendingComporator implements Comparator<CustomDataForSchedule> {
	@Override
	public int compare(CustomDataForSchedule left, CustomDataForSchedule right) {
		return left.getEnd_dt_time_int() - right.getEnd_dt_time_int();
	}

}
