/*
 * Builds two lists of checkboxes, one for departure airports and one for arrival airports, from
 * JSON arrays held in the fragment arguments. Each checkbox writes its state straight back into
 * its CustomAirport element, so the arrays returned by the getters carry the user's choices
 * without reading the views. refresh goes the other way and copies each element's checked flag
 * back onto its box. The view is built on the first onCreateView call and cached, so later calls
 * return the same checkboxes and keep their state.
 */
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
import com.melvotor.android.ScheduleApplication;
import com.melvotor.android.modelcustom.CustomAirport;
import com.melvotor.android.views.CheckBoxRegular;

/**
 * 
 * The fragment which contains checkboxes with departure and arrival airports,
 * which allow to filter flights data.
 * 
 */
public class AirportFilterFragment extends Fragment {

	/**
	 * Shared by the departure checkboxes' listeners, the getter, the setter and refresh; refresh
	 * indexes the checkbox array by this array's length, so any array set here after the view is
	 * built must keep the same length.
	 */
	private CustomAirport[] cDepartureAirports;
	private static final String DEPARTURE_AIRPORTS_FOR_FILTER = "Departure airports for filter";

	private CustomAirport[] cArrivalAirports;
	private static final String ARRIVAL_AIRPORTS_FOR_FILTER = "Arrival airports for filter";

	/**
	 * Compared with the device locale's language, not the app language, to pick arrival airport
	 * names.
	 */
	private static final String CURRENT_LANG = "ru";

	private CheckBoxRegular[] chbDepStorage;
	private CheckBoxRegular[] chbArrStorage;

	/**
	 * Holds the view from the first onCreateView call; while it is set, no arguments are parsed
	 * again and no checkboxes are rebuilt.
	 */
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
		if (constantView == null) {
			// Parsing below replaces any array passed earlier through the setters, because both
			// arrays are always rebuilt from the arguments here.
			view = inflater.inflate(R.layout.filter_airport_fragment, container, false);

			// departure airports
			cDepartureAirports = new Gson().fromJson(getArguments().getString(DEPARTURE_AIRPORTS_FOR_FILTER),
					CustomAirport[].class);
			// Gson returns null for a null string, so the arguments must hold this key before the
			// view is built, or reading length fails.
			chbDepStorage = new CheckBoxRegular[cDepartureAirports.length];

			// create checkboxes
			LinearLayout linLayoutDep = (LinearLayout) view.findViewById(R.id.ll_filter_depatrure_airport);
			for (int i = 0; i < cDepartureAirports.length; i++) {

				chbDepStorage[i] = new CheckBoxRegular(container.getContext());

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPx((int) getResources().getDimension(
								R.dimen.filter_activity_checkBox_heigth)));
				chbDepStorage[i].setPadding(
						dpToPx((int) getResources().getDimension(R.dimen.filter_activity_padding_30px)), 0, 0, 0);
				chbDepStorage[i].setLayoutParams(params);
				chbDepStorage[i].setTextColor(getResources().getColor(R.color.white));
				chbDepStorage[i].setButtonDrawable(getResources().getDrawable(R.drawable.square_chb_selector));
				chbDepStorage[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						(int) getResources().getDimension(R.dimen.filter_activity_checkBox_textSize));
				// The initial state is applied before the listener is attached, so it does not
				// fire the callback.
				chbDepStorage[i].setChecked(cDepartureAirports[i].isChecked());
				// The anonymous listener can only capture an effectively final local, and i
				// changes each pass, so each box keeps its own index copy.
				final int n = i;
				chbDepStorage[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
						if (isChecked) {
							cDepartureAirports[n].setChecked(true);
						} else {
							cDepartureAirports[n].setChecked(false);
						}
					}
				});

				// Name choice: app language "en" shows Nom_en, an empty Nom also falls back to
				// Nom_en, otherwise Nom is shown. For example, with app language "ru" and Nom "",
				// the text is the IATA code, a space and Nom_en. A null Nom shows only the IATA
				// code and two spaces.
				if (cDepartureAirports[i].getNom() != null) {
					if (ScheduleApplication.getInstance().getAppLanguage().equals("en")) {
						chbDepStorage[i].setText(cDepartureAirports[i].getIATA() + " "
								+ cDepartureAirports[i].getNom_en());
					} else if (cDepartureAirports[i].getNom().equals("")) {
						chbDepStorage[i].setText(cDepartureAirports[i].getIATA() + " "
								+ cDepartureAirports[i].getNom_en());
					} else {
						chbDepStorage[i].setText(cDepartureAirports[i].getIATA() + " "
								+ cDepartureAirports[i].getNom());
					}
				} else {
					chbDepStorage[i].setText(cDepartureAirports[i].getIATA() + "  ");
				}
				linLayoutDep.addView(chbDepStorage[i]);
			}

			// arrival airports
			cArrivalAirports = new Gson().fromJson(getArguments().getString(ARRIVAL_AIRPORTS_FOR_FILTER),
					CustomAirport[].class);
			chbArrStorage = new CheckBoxRegular[cArrivalAirports.length];

			// create checkboxes
			LinearLayout linLayoutArr = (LinearLayout) view.findViewById(R.id.ll_filter_arrival_airport);
			for (int i = 0; i < cArrivalAirports.length; i++) {
				chbArrStorage[i] = new CheckBoxRegular(container.getContext());

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx((int) getResources().getDimension(
								R.dimen.filter_activity_checkBox_heigth)));
				chbArrStorage[i].setPadding(
						dpToPx((int) getResources().getDimension(R.dimen.filter_activity_padding_30px)), 0, 0, 0);
				chbArrStorage[i].setLayoutParams(params);
				chbArrStorage[i].setTextColor(getResources().getColor(R.color.white));
				chbArrStorage[i].setButtonDrawable(getResources().getDrawable(R.drawable.square_chb_selector));
				chbArrStorage[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						(int) getResources().getDimension(R.dimen.filter_activity_checkBox_textSize));
				chbArrStorage[i].setChecked(cArrivalAirports[i].isChecked());
				final int n = i;
				chbArrStorage[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
						if (isChecked) {
							cArrivalAirports[n].setChecked(true);
						} else {
							cArrivalAirports[n].setChecked(false);
						}
					}
				});

				if (cArrivalAirports[i].getNom() != null) {
					// Unlike the departure list, only the device locale decides here: "ru" shows
					// Nom, any other language shows Nom_en, even when Nom is empty. For example,
					// with locale "de" the text is the IATA code and Nom_en.
					if (container.getContext().getResources().getConfiguration().locale.getLanguage()
							.equals(CURRENT_LANG)) {
						chbArrStorage[i].setText(cArrivalAirports[i].getIATA() + " " + cArrivalAirports[i].getNom());
					} else {
						chbArrStorage[i].setText(cArrivalAirports[i].getIATA() + " "
								+ cArrivalAirports[i].getNom_en());
					}
				} else {
					chbArrStorage[i].setText(cArrivalAirports[i].getIATA() + "  ");
				}
				linLayoutArr.addView(chbArrStorage[i]);
			}
			// Cached only after both lists are filled, so a failure while building leaves the next
			// call to start over.
			constantView = view;
		} else {
			view = constantView;
		}
		return view;
	}

	/**
	 * Set array of departure CustomAirports.
	 * 
	 * @param cDepartureAirports
	 *            array of departure CustomAirports.
	 */
	public void setCustomDepartureAirports(final CustomAirport[] cDepartureAirports) {
		this.cDepartureAirports = cDepartureAirports;
	}

	/**
	 * Set array of arrival CustomAirports.
	 * 
	 * @param cArrivalAirports
	 *            array of arrival CustomAirports.
	 */
	public void setCustomArrivalAirports(final CustomAirport[] cArrivalAirports) {
		this.cArrivalAirports = cArrivalAirports;
	}

	/**
	 * Return array of departure CustomAirports.
	 * 
	 * @return array of departure CustomAirports.
	 */
	public CustomAirport[] getCustomDepartureAirports() {
		// Lets a caller read the selections before the view exists. The parsed array is new and no
		// checkbox is linked to it, and onCreateView later parses the arguments again and replaces
		// it.
		if (cDepartureAirports == null) {
			cDepartureAirports = new Gson().fromJson(getArguments().getString(DEPARTURE_AIRPORTS_FOR_FILTER),
					CustomAirport[].class);
		}
		return cDepartureAirports;
	}

	/**
	 * Return array of arrival CustomAirports.
	 * 
	 * @return array of arrival CustomAirports.
	 */
	public CustomAirport[] getCustomArrivalAirports() {
		// Same lazy parse as the departure getter, from the arrival key.
		if (cArrivalAirports == null) {
			cArrivalAirports = new Gson().fromJson(getArguments().getString(ARRIVAL_AIRPORTS_FOR_FILTER),
					CustomAirport[].class);
		}
		return cArrivalAirports;
	}

	/**
	 * Check checkboxes according to the criterion airport.
	 */
	public void refresh() {
		// Does nothing until onCreateView has built both checkbox arrays.
		if (chbDepStorage != null && chbArrStorage != null) {
			for (int i = 0; i < cDepartureAirports.length; i++) {
				chbDepStorage[i].setChecked(cDepartureAirports[i].isChecked());
			}

			// A separate loop is needed because the two lists can differ in length.
			for (int j = 0; j < cArrivalAirports.length; j++) {
				chbArrStorage[j].setChecked(cArrivalAirports[j].isChecked());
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
