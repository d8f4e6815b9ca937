/*
 * Orders schedule items by number of transfers, fewest first, returning the difference of the two
 * counts.
 */
package com.melvotor.android.flightscomparators;

import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.Comparator;

public class TransferAscendingComparator implements Comparator<CustomDataForSchedule> {
	@Override
	public int compare(CustomDataForSchedule left, CustomDataForSchedule right) {
		return left.getAmount_of_transfers() - right.getAmount_of_transfers();
	}

}
