package com.melvotor.android.filter;

import com.melvotor.android.modelcustom.CustomAirport;
import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.ArrayList;

/**
 * 
 * The class provides filtering data by airport.
 * 
 */
public class AirportFilter {

	private ArrayList<CustomDataForSchedule> customDataForSchedules = new ArrayList<CustomDataForSchedule>();
	private ArrayList<CustomDataForSchedule> preFilteredData = new ArrayList<CustomDataForSchedule>();
	private ArrayList<CustomDataForSchedule> filteredData = new ArrayList<CustomDataForSchedule>();

	/**
	 * The constructor.
	 * 
	 * @param dataToFilter
	 *            list of CustomDataForSchedule objects to filter data by
	 *            criterion.
	 * @param customDepartureAirports
	 *            array of departure CustomAirport objects to filter data by
	 *            criterion.
	 * @param customArrivalAirports
	 *            array of arrival CustomAirport objects to filter data by
	 *            criterion.
	 */
	public AirportFilter(final ArrayList<CustomDataForSchedule> dataToFilter,
			final CustomAirport[] customDepartureAirports, final CustomAirport[] customArrivalAirports) {
		// The list is kept by reference. If any of the three inputs is null, the whole list passes
		// through unfiltered, possibly as null.
		customDataForSchedules = dataToFilter;
		if (customDataForSchedules != null && customDepartureAirports != null && customArrivalAirports != null) {
			// first filter by departure airports
			for (int i = 0; i < customDataForSchedules.size(); i++) {
				// This keeps items whose origin matches a checked departure IATA code, once per
				// match, so duplicate codes duplicate the item.
				for (int j = 0; j < customDepartureAirports.length; j++) {
					// check if airport was marked
					if (customDataForSchedules.get(i).getOrigin().equals(customDepartureAirports[j].getIATA())
							&& customDepartureAirports[j].isChecked()) {
						preFilteredData.add(customDataForSchedules.get(i));
					}
				}
			}

			// then filter by arrival airports
			for (int i = 0; i < preFilteredData.size(); i++) {
				// The second pass runs only over the first pass's result. An item survives only
				// when both its origin and destination are checked, and nothing checked on either
				// side gives an empty list.
				for (int j = 0; j < customArrivalAirports.length; j++) {
					if (preFilteredData.get(i).getDestination().equals(customArrivalAirports[j].getIATA())
							&& customArrivalAirports[j].isChecked()) {
						filteredData.add(preFilteredData.get(i));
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
