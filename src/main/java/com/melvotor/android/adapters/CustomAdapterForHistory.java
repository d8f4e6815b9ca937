/*
 * Binds past search results to history_item rows through a holder kept in each row's tag, with
 * alternating light and dark backgrounds. Each row shows the origin and destination codes and
 * splits the start date into day, weekday and month using ParseDate. City names are looked up in
 * the response's own places directory, keyed by the airport codes. The language is taken from the
 * app-wide setting: English when it is "en", otherwise Russian with a fallback to English.
 */
package com.melvotor.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;
import com.melvotor.android.model.ParseDate;
import com.melvotor.android.modelresponse.ResponseFlights;
import com.melvotor.android.views.TextViewRegular;

import java.util.ArrayList;

/**
 * Suppresses Lint's DefaultLocale warning raised by the toLowerCase calls below, which have no
 * locale argument and use the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class CustomAdapterForHistory extends ArrayAdapter<ResponseFlights> {

	private LayoutInflater inflater;
	/**
	 * getView indexes this list directly by position.
	 */
	private ArrayList<ResponseFlights> history;

	public CustomAdapterForHistory(Context context,
			ArrayList<ResponseFlights> history) {
		super(context, R.layout.history_item, history);

		this.history = history;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderHistoryItem viewHolderHistoryItem = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_item, parent,
					false);
			viewHolderHistoryItem = new ViewHolderHistoryItem();

			viewHolderHistoryItem.tvCityDep = (TextViewRegular) convertView
					.findViewById(R.id.tvHisCityDep);

			viewHolderHistoryItem.tvIATADep = (TextViewRegular) convertView
					.findViewById(R.id.tvHisIATADep);

			viewHolderHistoryItem.tvCityArr = (TextViewRegular) convertView
					.findViewById(R.id.tvHisCityArr);

			viewHolderHistoryItem.tvIATAArr = (TextViewRegular) convertView
					.findViewById(R.id.tvHisIATAArr);

			viewHolderHistoryItem.tvDay = (TextViewRegular) convertView
					.findViewById(R.id.tvHisDay);

			viewHolderHistoryItem.tvDayOfWeek = (TextViewRegular) convertView
					.findViewById(R.id.tvHisDay_of_week);

			viewHolderHistoryItem.tvMonth = (TextViewRegular) convertView
					.findViewById(R.id.tvHisMonth);

			convertView.setTag(viewHolderHistoryItem);

		} else {
			viewHolderHistoryItem = (ViewHolderHistoryItem) convertView
					.getTag();
		}

		// Even positions get the light background and odd positions the dark one, the same
		// striping the flight list uses.
		if (position % 2 == 0) {
			convertView
					.setBackgroundResource(R.drawable.schedule_background_light_clickable);
		} else {
			convertView
					.setBackgroundResource(R.drawable.schedule_background_dark_clickable);
		}

		if (history != null) {
			viewHolderHistoryItem.tvIATADep.setText(history.get(position)
					.getData().getOrigin());
			viewHolderHistoryItem.tvIATAArr.setText(history.get(position)
					.getData().getDestination());

			// A new ParseDate is built from the start date string on every bind. The weekday and
			// month names are lowercased for display.
			ParseDate pdTemp = new ParseDate(history.get(position).getData()
					.getStart_dt());
			viewHolderHistoryItem.tvDay.setText(pdTemp.getMyDay());
			viewHolderHistoryItem.tvDayOfWeek.setText(pdTemp
					.getNameOfDayOfWeek().toLowerCase());
			viewHolderHistoryItem.tvMonth.setText(pdTemp
					.getMyMonthThreeLetters().toLowerCase());

			// The language comes from the application setting, not from the context configuration
			// as in the city adapter. Only "en" takes this branch; every other value goes to the
			// Russian path.
			if (ScheduleApplication.getInstance().getAppLanguage()
					.equals("en")) {
				// The places directory is keyed by airport code, so the origin code selects the
				// departure city's entry and the destination code selects the arrival city's
				// entry.
				viewHolderHistoryItem.tvCityDep.setText(history.get(position)
						.getData()
						.getDirectories()
						.getPlaces()
						.get(history.get(position).getData().getOrigin())
						.getCity().getEn());
				viewHolderHistoryItem.tvCityArr.setText(history.get(position)
						.getData()
						.getDirectories()
						.getPlaces()
						.get(history.get(position).getData().getDestination())
						.getCity().getEn());
			} else {
				// fall back to English names when a Russian one is missing
				if (history.get(position).getData().getDirectories().getPlaces()
						.get(history.get(position).getData().getOrigin())
						.getCity().getRu().equals("")
						|| history.get(position).getData().getDirectories()
								.getPlaces()
								.get(history.get(position).getData()
										.getDestination()).getCity().getRu()
								.equals("")) {
					// Both cities switch to English even when only one Russian name is empty, so
					// the pair never mixes languages. For example, a filled Russian origin with an
					// empty Russian destination shows both in English.
					viewHolderHistoryItem.tvCityDep.setText(history.get(position)
							.getData().getDirectories().getPlaces()
							.get(history.get(position).getData().getOrigin())
							.getCity().getEn());
					viewHolderHistoryItem.tvCityArr.setText(history.get(position)
							.getData().getDirectories().getPlaces()
							.get(history.get(position).getData().getDestination())
							.getCity().getEn());
				} else {
					// Reached only when both Russian names are non-empty.
					viewHolderHistoryItem.tvCityDep.setText(history.get(position)
							.getData().getDirectories().getPlaces()
							.get(history.get(position).getData().getOrigin())
							.getCity().getRu());
					viewHolderHistoryItem.tvCityArr.setText(history.get(position)
							.getData().getDirectories().getPlaces()
							.get(history.get(position).getData().getDestination())
							.getCity().getRu());
				}
			}

		}

		return convertView;
	}

	/**
	 * Holds the seven text views of one history row so that binding does not search the view tree
	 * again.
	 */
	private static class ViewHolderHistoryItem {
		TextViewRegular tvCityDep;
		TextViewRegular tvIATADep;
		TextViewRegular tvCityArr;
		TextViewRegular tvIATAArr;
		TextViewRegular tvDay;
		TextViewRegular tvDayOfWeek;
		TextViewRegular tvMonth;
	}

}
