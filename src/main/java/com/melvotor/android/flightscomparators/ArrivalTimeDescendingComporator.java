/*
 * Orders schedule items by their arrival time integer, latest first, returning right minus left.
 */
package com.melvotor.android.flightscomparators;

import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.Comparator;

public class ArrivalTimeDescendingComporator implements Comparator<CustomDataForSchedule> {
	@Override
	public int compare(CustomDataForSchedule left, CustomDataForSchedule right) {
		return right.getEnd_dt_time_int() - left.getEnd_dt_time_int();
	}

}
