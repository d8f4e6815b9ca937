/*
 * Selects schedules by their number of transfers, keeping input order. Mode 1 keeps trips with no
 * transfer. Mode 2 keeps one- or two-transfer trips whose every wait is at most 120. Mode 3 keeps
 * trips with exactly one transfer, and mode 4 returns the input list itself. Any other mode, or a
 * null input, leaves the result as an empty list.
 */
package com.melvotor.android.filter;

import com.melvotor.android.modelcustom.CustomDataForSchedule;

import java.util.ArrayList;

public class TransferFilter {

    private ArrayList<CustomDataForSchedule> customDataForSchedules = new ArrayList<CustomDataForSchedule>();
    private ArrayList<CustomDataForSchedule> filteredData = new ArrayList<CustomDataForSchedule>();

    public TransferFilter(ArrayList<CustomDataForSchedule> dataToFilter, int mode) {

        customDataForSchedules = dataToFilter;

        if (customDataForSchedules != null) {
            switch (mode) {
                case 1: {
                    for (int i = 0; i < customDataForSchedules.size(); i++) {
                        if (customDataForSchedules.get(i).getAmount_of_transfers() == 0) {
                            filteredData.add(customDataForSchedules.get(i));
                        }
                    }

                    break;
                }
                case 2: {
                    for (int i = 0; i < customDataForSchedules.size(); i++) {
                        // For example, one transfer with a wait of 90 is kept, while two transfers
                        // with waits of 90 and 150 are dropped; trips with three or more transfers
                        // never pass this mode.
                        if (customDataForSchedules.get(i).getAmount_of_transfers() == 1 && customDataForSchedules.get(i).getWait_time_first_int() <= 120) {
                                filteredData.add(customDataForSchedules.get(i));
                        } else if (customDataForSchedules.get(i).getAmount_of_transfers() == 2
                                && customDataForSchedules.get(i).getWait_time_first_int() <= 120
                                && customDataForSchedules.get(i).getWait_time_second_int() <= 120) {
                                filteredData.add(customDataForSchedules.get(i));
                        }
                    }
                    break;
                }
                case 3: {
                    for (int i = 0; i < customDataForSchedules.size(); i++) {
                        if (customDataForSchedules.get(i).getAmount_of_transfers() == 1) {
                                filteredData.add(customDataForSchedules.get(i));
                        }
                    }
                    break;
                }
                case 4: {
                    // The input list is returned itself, not copied, so later changes to the
                    // result also change dataToFilter.
                    filteredData = customDataForSchedules;

                    break;
                }
            }
        }
    }

    public ArrayList<CustomDataForSchedule> getFilteredSchedule() {
        return filteredData;
    }
}
