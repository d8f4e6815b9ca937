package com.melvotor.android.filter;

import com.melvotor.android.modelcustom.CustomAirline;
import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.ArrayList;

/**
 * 
 * The class provides filtering data by airline.
 * 
 */
public class AirlineFilter {

	private ArrayList<CustomDataForSchedule> customDataForSchedules = new ArrayList<CustomDataForSchedule>();
	private ArrayList<CustomDataForSchedule> filteredData = new ArrayList<CustomDataForSchedule>();

	/**
	 * The constructor.
	 * 
	 * @param dataToFilter
	 *            list of CustomDataForSchedule objects to filter data by
	 *            criterion.
	 * @param customAirlines
	 *            array of CustomAirlines object to filter data by criterion.
	 */
	public AirlineFilter(final ArrayList<CustomDataForSchedule> dataToFilter, final CustomAirline[] customAirlines) {
		// The list is kept by reference, not copied. When either input is null the list passes
		// through unfiltered, so the result may be the caller's own list or null.
		customDataForSchedules = dataToFilter;
		if (customDataForSchedules != null && customAirlines != null) {
			for (int i = 0; i < customDataForSchedules.size(); i++) {
				// An item is added once per checked airline whose key matches, so duplicate keys
				// add it twice. With nothing checked the result is empty. Every item needs a
				// non-null marketing airline.
				for (int j = 0; j < customAirlines.length; j++) {
					// check if airline was marked
					if (customDataForSchedules.get(i).getMarketing_airline().equals(customAirlines[j].getKey()) && customAirlines[j].isChecked()) {
						filteredData.add(customDataForSchedules.get(i));
					}
				}
			}
		} else {
			filteredData = customDataForSchedules;
		}
	}
	
	/**
	 * Return list of CustomDataForSchedule objects, filtered by criterion.
	 * 
	 * @return list of CustomDataForSchedule objects, filtered by criterion.
	 */
	public ArrayList<CustomDataForSchedule> getFilteredSchedule() {
		return filteredData;
	}
}
