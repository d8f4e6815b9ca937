/*
 * Callbacks for a city search: show and hide a given progress bar, add found cities to a given
 * text field's adapter, or change the adapter.
 */
package com.melvotor.android.interfaces;

import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import com.melvotor.android.modelcustom.CustomCity;

import java.util.ArrayList;

public interface GetterFuzzySearchActions {

	void progressBarOpen(ProgressBar progress);

	void addToAdapterForCities(AutoCompleteTextView actv, ArrayList<CustomCity> data);

	void progressBarClose(ProgressBar progress);

	void changeAdapterForCities();

}
