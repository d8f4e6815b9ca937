/*
 * Orders schedule items by number of transfers, most first, returning right minus left.
 */
package com.melvotor.android.flightscomparators;

import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.Comparator;

public class TransferDescendingComparator implements Comparator<CustomDataForSchedule> {
	@Override
	public int compare(CustomDataForSchedule left, CustomDataForSchedule right) {
		return right.getAmount_of_transfers() - left.getAmount_of_transfers();
	}

}
