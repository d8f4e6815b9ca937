package com.melvotor.android.filter;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.melvotor.android.R;
import com.melvotor.android.modelcustom.CustomAirline;
import com.melvotor.android.views.CheckBoxRegular;

/**
 * 
 * The fragment which contains checkboxes with airlines, which allow to filter
 * flights data.
 * 
 */
public class AirlineFilterFragment extends Fragment {

	private CustomAirline[] airlines;
	private static final String AIRLINES_FOR_FILTER = "Airlines for filter";

	private CheckBoxRegular[] chbStorage;

	private View constantView;

	/**
	 * Called on GI rendering. Create GI and return View for this fragment.
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return View - object with GI.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view;
		// The view is built once and returned again on later calls. Arguments are parsed and
		// checkboxes created only on the first call, so the checked state survives in the kept
		// checkboxes.
		if (constantView == null) {
			view = inflater.inflate(R.layout.filter_airline_fragment, container, false);

			// The arguments must hold the airlines as a JSON array under this key.
			airlines = new Gson().fromJson(getArguments().getString(AIRLINES_FOR_FILTER), CustomAirline[].class);
			chbStorage = new CheckBoxRegular[airlines.length];

			LinearLayout linLayout = (LinearLayout) view.findViewById(R.id.ll_filter_airline);
			for (int i = 0; i < airlines.length; i++) {

				chbStorage[i] = new CheckBoxRegular(container.getContext());

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx((int) getResources().getDimension(
								R.dimen.filter_activity_checkBox_heigth)));
				chbStorage[i].setPadding(
						dpToPx((int) getResources().getDimension(R.dimen.filter_activity_padding_30px)), 0, 0, 0);
				chbStorage[i].setLayoutParams(params);
				chbStorage[i].setTextColor(getResources().getColor(R.color.white));
				chbStorage[i].setButtonDrawable(getResources().getDrawable(R.drawable.square_chb_selector));
				chbStorage[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						(int) getResources().getDimension(R.dimen.filter_activity_checkBox_textSize));
				chbStorage[i].setChecked(airlines[i].isChecked());
				// The listener reads the airlines field when it fires, not the array seen here.
				// After setCustomAirlines it writes into the new array at the same index.
				final int n = i;
				chbStorage[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
						if (isChecked) {
							airlines[n].setChecked(true);
						} else {
							airlines[n].setChecked(false);
						}
					}
				});
				if (airlines[i].getName() != null) {
					chbStorage[i].setText(airlines[i].getKey() + " " + airlines[i].getName());
				} else {
					// An airline without a name shows its key with a fixed suffix.
					chbStorage[i].setText(airlines[i].getKey() + " пусто" + "  ");
				}
				linLayout.addView(chbStorage[i]);
			}
			constantView = view;
		} else {
			view = constantView;
		}
		return view;
	}

	/**
	 * Return array of CustomAirlines.
	 * 
	 * @return array of CustomAirlines.
	 */
	public CustomAirline[] getCustomAirlines() {
		// This parses the arguments if the view has not been built yet, so the selection can be
		// read before the fragment is shown.
		if (airlines == null) {
			airlines = new Gson().fromJson(getArguments().getString(AIRLINES_FOR_FILTER), CustomAirline[].class);
		}
		return airlines;
	}

	/**
	 * Set array of CustomAirlines.
	 * 
	 * @param customAirlines
	 *            array of CustomAirlines.
	 */
	public void setCustomAirlines(final CustomAirline[] customAirlines) {
		// This replaces the array the listeners write into. The checkboxes follow it only after
		// refresh.
		airlines = customAirlines;
	}

	/**
	 * Check checkboxes according to the criterion airline.
	 */
	public void refresh() {
		if (chbStorage != null) {
			// One entry per checkbox is assumed, by index. setChecked fires the listener, which
			// writes the same value back.
			for (int i = 0; i < airlines.length; i++) {
				chbStorage[i].setChecked(airlines[i].isChecked());
			}
		}
	}

	/**
	 * Translate value value from dp to px.
	 * 
	 * @param dp
	 *            value to transform into px.
	 * @return int px.
	 */
	public int dpToPx(final int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The factor keeps its fraction. For example, at 240 dpi it is 240 / 160 = 1.5, and 10 dp
		// gives 15 px.
		return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
	}
}
