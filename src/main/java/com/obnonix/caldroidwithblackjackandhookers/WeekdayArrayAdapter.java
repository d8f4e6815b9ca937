/*
 * Lets ArrayAdapter make each label from the given layout and the weekday string, then restyles
 * the returned TextView on every call, whether the view is new or recycled.
 */
package com.obnonix.caldroidwithblackjackandhookers;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;

import java.util.List;

/**
 * The weekday labels above the month grids, centred, in the calendar's colours and font.
 */
public class WeekdayArrayAdapter extends ArrayAdapter<String> {

	public WeekdayArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds only if the layout's root is a TextView, which this ArrayAdapter
		// constructor also requires.
		TextView textView = (TextView) super.getView(position, convertView, parent);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getContext().getResources().getColor(R.color.caldroid_white));
		textView.setTypeface(ScheduleApplication.dinProRegular);
		// getDimension already returns pixels, so the size is set in px to avoid scaling it a
		// second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
				.getDimension(R.dimen.caldroid_week_textSize));
		return textView;
	}
}
