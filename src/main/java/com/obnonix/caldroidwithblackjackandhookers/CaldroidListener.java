/*
 * Four callbacks from the calendar: a tapped date, a long-pressed date, a month change, and the
 * calendar's view being ready.
 */
package com.obnonix.caldroidwithblackjackandhookers;

import android.view.View;

import java.util.Date;

/**
 * What the host of a CaldroidFragment hears from the calendar.
 */
public interface CaldroidListener {
	void onSelectDate(Date date, View view);

	void onChangeMonth(int month, int year);

	void onLongClickDate(Date date, View view);

	void onCaldroidViewCreated();
}
