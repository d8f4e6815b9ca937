/*
 * Keeps, in input order, the schedules whose departure hour and arrival hour each lie in a given
 * range, with both ends of each range included. For example, with a departure range of 6 to 12, a
 * departure at hour 12 is kept and one at hour 13 is dropped. A null input gives a null result.
 */
package com.melvotor.android.filter;

import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.ArrayList;

public class TimeFilter {

    private ArrayList<CustomDataForSchedule> customDataForSchedules = new ArrayList<CustomDataForSchedule>();
    private ArrayList<CustomDataForSchedule> filteredData = new ArrayList<CustomDataForSchedule>();

    public TimeFilter(ArrayList<CustomDataForSchedule> dataToFilter, int dStartT, int dEndT, int aStartT, int aEndT) {

        customDataForSchedules = dataToFilter;
        if (customDataForSchedules != null) {

            for (int i = 0; i < customDataForSchedules.size(); i++) {

                // With the no-restriction range 0 to 24 on both sides, every hour from 0 through
                // 24 passes.
                if (customDataForSchedules.get(i).getStart_dt_hour_int() >= dStartT && customDataForSchedules.get(i).getStart_dt_hour_int() <= dEndT
                        && customDataForSchedules.get(i).getEnd_dt_hour_int() >= aStartT && customDataForSchedules.get(i).getEnd_dt_hour_int() <= aEndT) {
                    filteredData.add(customDataForSchedules.get(i));
                }
            }
        } else {

            // Null input is passed through, so getFilteredSchedule returns null rather than an
            // empty list.
            filteredData = customDataForSchedules;
        }

    }

    public ArrayList<CustomDataForSchedule> getFilteredSchedule() {
        return filteredData;
    }
}
