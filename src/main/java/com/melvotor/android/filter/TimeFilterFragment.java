/*
 * Shows two range seek bars from 0 to 24, one for departure hours and one for arrival hours, and
 * holds the four selected bounds for FlightFilterActivity. Each bound starts at -1, meaning not
 * yet known. Its getter replaces -1 with the argument value, or 0 or 24 when the key is missing,
 * so the activity can read bounds before the view exists, as long as arguments were set. The view
 * is built once and cached, so showing the tab again reuses the same seek bars and the values
 * their listeners wrote. The setters only change fields, and refresh copies those fields into the
 * bars.
 */
package com.melvotor.android.filter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvotor.android.R;
import com.melvotor.android.views.RangeSeekBar;

public class TimeFilterFragment extends Fragment {

    private RangeSeekBar seekBarDeparture, seekBarArrival;
    /**
     * -1 marks a bound not yet taken from the arguments, from a seek bar or from a setter.
     */
    private int departureStartTime = -1, departureEndTime = -1, arrivalStartTime = -1, arrivalEndTime = -1;
    private static final String DEPARTURE_START_TIME = "Departure Start Time";
    private static final String DEPARTURE_END_TIME = "Departure End Time";
    private static final String ARRIVAL_START_TIME = "Arrival Start Time";
    private static final String ARRIVAL_END_TIME = "Arrival End Time";
    private View constantView;

    public TimeFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;


        // Later calls, for instance after the user returns to this tab, reuse the first view, so
        // the seek bars are never rebuilt and keep their selection.
        if (constantView == null) {
            view = inflater.inflate(R.layout.filter_time_fragment, container, false);

            if (getArguments() != null) {
                // Arguments fill the fields not set yet, with 0 and 24 when a key is missing.
                departureStartTime = getDepartureStartTime();
                departureEndTime = getDepartureEndTime();
                arrivalStartTime = getArrivalStartTime();
                arrivalEndTime = getArrivalEndTime();
            }

            LinearLayout linLayoutDepartureTime = (LinearLayout) view.findViewById(R.id.ll_filter_time_departure);
            LinearLayout linLayoutArrivalTime = (LinearLayout) view.findViewById(R.id.ll_filter_time_arrival);
            seekBarDeparture = new RangeSeekBar(0, 24, getActivity());

            // When arguments were present, the getters above have replaced -1, so the bars show
            // the stored range; without arguments the bars keep the selection RangeSeekBar starts
            // with.
            if (departureStartTime != -1 && departureEndTime != -1) {
                seekBarDeparture.setSelectedMinValue(departureStartTime);
                seekBarDeparture.setSelectedMaxValue(departureEndTime);
            }

            // Dragging writes straight into the fields the getters return, which lets Apply read
            // the current range without touching the view.
            seekBarDeparture.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
                    departureStartTime = minValue;
                    departureEndTime = maxValue;
                }
            });

            seekBarArrival = new RangeSeekBar(0, 24, getActivity());

            if (arrivalStartTime != -1 && arrivalEndTime != -1) {
                seekBarArrival.setSelectedMinValue(arrivalStartTime);
                seekBarArrival.setSelectedMaxValue(arrivalEndTime);
            }

            seekBarArrival.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
                    arrivalStartTime = minValue;
                    arrivalEndTime = maxValue;
                }
            });

            linLayoutDepartureTime.addView(seekBarDeparture);
            linLayoutArrivalTime.addView(seekBarArrival);

            constantView = view;
        } else {
            view = constantView;
        }

        return view;
    }

    /**
     * Setters do not move the seek bars; the caller must call refresh afterwards, as Clear does.
     */
    public void setDepartureStartTime(int departureStartTime) {
        this.departureStartTime = departureStartTime;
    }

    public void setDepartureEndTime(int departureEndTime) {
        this.departureEndTime = departureEndTime;
    }

    public void setArrivalStartTime(int arrivalStartTime) {
        this.arrivalStartTime = arrivalStartTime;
    }

    public void setArrivalEndTime(int arrivalEndTime) {
        this.arrivalEndTime = arrivalEndTime;
    }

    public int getDepartureStartTime() {
        // getArguments must not be null here, so a bound still at -1 can only be read after
        // setArguments has been called.
        if (departureStartTime == -1) {
            departureStartTime = getArguments().getInt(DEPARTURE_START_TIME, 0);
        }
        return departureStartTime;
    }

    public int getDepartureEndTime() {
        if (departureEndTime == -1) {
            departureEndTime = getArguments().getInt(DEPARTURE_END_TIME, 24);
        }
        return departureEndTime;
    }

    public int getArrivalStartTime() {
        if (arrivalStartTime == -1) {
            arrivalStartTime = getArguments().getInt(ARRIVAL_START_TIME, 0);
        }
        return arrivalStartTime;
    }

    public int getArrivalEndTime() {
        if (arrivalEndTime == -1) {
            arrivalEndTime = getArguments().getInt(ARRIVAL_END_TIME, 24);
        }
        return arrivalEndTime;
    }

    public void refresh() {

        // Before the first onCreateView the bars do not exist and nothing happens; the stored
        // fields are applied when the view is built.
        if (seekBarDeparture != null && seekBarArrival != null) {
            seekBarDeparture.setSelectedMinValue(departureStartTime);
            seekBarDeparture.setSelectedMaxValue(departureEndTime);
            seekBarArrival.setSelectedMinValue(arrivalStartTime);
            seekBarArrival.setSelectedMaxValue(arrivalEndTime);
        }
    }
}
