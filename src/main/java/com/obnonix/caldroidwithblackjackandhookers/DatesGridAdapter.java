/*
 * Lays out one month as a Monday-first grid of Date objects and renders each cell as a TextView.
 * The constructor records the month and year, then createOneMonth fills datetimeList with the
 * leading days of the previous week followed by every day of the month. getView styles each cell
 * in layers: default look, then hidden if from another month, today border, past-day look, and
 * finally the selected-date look, each later step overriding the earlier ones.
 */
package com.obnonix.caldroidwithblackjackandhookers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DatesGridAdapter extends BaseAdapter {

	// Data and formatters
	// Date formatter use to get day, month and year from date
	private SimpleDateFormat days = new SimpleDateFormat("dd",
			ScheduleApplication.getInstance().getLocale());
	/**
	 * "LL" yields the month as a number from 1 to 12, so month holds January as 1, unlike
	 * Calendar.MONTH; getView compares it with the same formatter, so the two stay consistent.
	 */
	private SimpleDateFormat months = new SimpleDateFormat("LL",
			ScheduleApplication.getInstance().getLocale());
	private SimpleDateFormat years = new SimpleDateFormat("yyyy",
			ScheduleApplication.getInstance().getLocale());

	private Calendar todayCal = Calendar.getInstance();
	/**
	 * Fixed when the adapter is built and used to mark today and to grey out earlier days.
	 */
	private Date today = todayCal.getTime();

	/** For resources */
	private Context mContext;
	/**
	 * Moved by createOneMonth from the first grid cell onward; it ends on the first day of the
	 * following month.
	 */
	private Calendar mCalendar = Calendar.getInstance();

	/** Selected date */
	private Date selectedDate;

	/** Current month */
	protected int month;
	protected int year;

	/** Date in month */
	protected ArrayList<Date> datetimeList = new ArrayList<Date>();

	public DatesGridAdapter(Context mContext, Date date) {
		super();
		this.mContext = mContext;
		mCalendar.setTime(date);

		// Initialize month, year
		month = Integer.parseInt(months.format(date));
		year = Integer.parseInt(years.format(date));

		// Create one month
		createOneMonth();
	}

	/**
	 * Appends to datetimeList and moves mCalendar, so it relies on both being in their constructed
	 * state.
	 */
	public void createOneMonth() {
		Calendar nextCal = Calendar.getInstance();
		nextCal.setTime(mCalendar.getTime());
		nextCal.add(Calendar.MONTH, 1);
		mCalendar.set(Calendar.DATE, 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 2 gives Monday = 0.
		// Example: a month starting on Wednesday (4) gives 2, and the grid starts two days
		// earlier, on Monday.
		int start_day_of_month = mCalendar.get(Calendar.DAY_OF_WEEK) - 2;
		if (start_day_of_month == -1) {
			// Sunday is the last day of a week that starts on Monday
			start_day_of_month = 6;
		}
		mCalendar.add(Calendar.DATE, -start_day_of_month);

		// Stops at the first day of the next month, so the list ends on the month's last day and
		// is not padded to a full week.
		while (mCalendar.get(Calendar.MONTH) != nextCal.get(Calendar.MONTH)) {
			datetimeList.add(mCalendar.getTime());
			mCalendar.add(Calendar.DATE, 1);
		}
	}

	public Date getSelectedDates() {
		return selectedDate;
	}

	public void setSelectedDates(Date selectedDate) {
		this.selectedDate = selectedDate;
	}

	public ArrayList<Date> getDateList() {
		return datetimeList;
	}

	@Override
	public int getCount() {
		return datetimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return datetimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reuses the recycled cell when the GridView supplies one and inflates a new one
		// otherwise.
		TextView textView = (TextView) convertView;
		if (convertView == null) {
			textView = (TextView) inflater.inflate(R.layout.date_cell, null);
		}

		textView.setText(days.format(datetimeList.get(position)));
		// A converted cell keeps the visibility and colour of the day it showed before.
		textView.setVisibility(View.VISIBLE);
		textView.setTextColor(mContext.getResources().getColor(R.color.caldroid_black));

		// Hide days that belong to another month
		if (Integer.parseInt(months.format(datetimeList.get(position))) != month) {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the first day still
			// lands under the right weekday.
			textView.setVisibility(View.INVISIBLE);
		}

		// Set today, selected date, beforeToday background
		Date this_today = resetDate(today);

		// Compares calendar days only, because resetDate strips the time of day from both sides.
		if (resetDate(datetimeList.get(position)).equals(this_today)) {
			textView.setBackgroundResource(R.drawable.red_border);
		} else {
			textView.setBackgroundResource(R.drawable.cell_bg);
		}

		// Past days get the disabled colours, replacing the today border or default background set
		// just above; -1 means fall back to the built-in disabled drawable.
		if (resetDate(today).after(
				resetDate(datetimeList.get(position)))) {
			textView.setTextColor(CaldroidFragment.disabledTextColor);

			if (CaldroidFragment.disabledBackgroundDrawable == -1) {
				textView.setBackgroundResource(R.drawable.disable_cell);
			} else {
				textView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
			}
		}

		// Applied last, so the selected look wins over the today and disabled styling.
		if (selectedDate != null) {
			if (resetDate(datetimeList.get(position)).equals(resetDate(selectedDate))) {
				if (CaldroidFragment.selectedBackgroundDrawable != -1) {
					textView.setBackgroundResource(CaldroidFragment.selectedBackgroundDrawable);
				} else {
					textView.setBackgroundColor(mContext.getResources().getColor(
							R.color.caldroid_sky_blue));
				}
				textView.setTextColor(CaldroidFragment.selectedTextColor);
			}
		}

		return textView;
	}

	/**
	 * Returns the same day at 00:00:00.000 in the default time zone, so equals and after compare
	 * whole days.
	 */
	private Date resetDate(Date afterDate) {
		Calendar temp = Calendar.getInstance();
		temp.setTime(afterDate);
		temp.set(Calendar.HOUR_OF_DAY, 0);
		temp.set(Calendar.MINUTE, 0);
		temp.set(Calendar.SECOND, 0);
		temp.set(Calendar.MILLISECOND, 0);

		return temp.getTime();
	}
}
