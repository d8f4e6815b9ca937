/*
 * Shows a month calendar, optionally preselected from a date string in the launching intent, and
 * hands the tapped date back to the caller. onCreate builds the calendar fragment and attaches the
 * listener. A tap formats the date, puts it under RETURN_DATE and finishes with result code
 * CALENDAR_INTENT. The Up button finishes with that same code and no data.
 */
package com.melvotor.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obnonix.caldroidwithblackjackandhookers.CaldroidFragment;
import com.obnonix.caldroidwithblackjackandhookers.CaldroidListener;
import com.melvotor.android.model.ParseDate;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarActivity extends FragmentActivity {
	/**
	 * Used as the result code in both exits, so a caller sees 23 for a picked date and for Up
	 * alike; only the presence of the RETURN_DATE extra tells them apart.
	 */
	private static final int CALENDAR_INTENT = 23;
	private static final String SELECTED_DATE = "Selected Date";
	private CaldroidFragment caldroidFragment;
	/**
	 * Extra key for the returned date string; a caller must read it with exactly this string.
	 */
	protected static final String RETURN_DATE = "Retutn date";
	private Tracker tracker;
	
	@Override
	protected void onResume() {
		tracker.setScreenName(this.getResources().getString(R.string.com_melvotor_android_CalendarActivity));
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fetched before super.onCreate, so the tracker is set by the time onResume reports the
		// screen view.
		tracker = ((ScheduleApplication) getApplication()).getDefaultTracker();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		String sDate = getIntent().getStringExtra(SELECTED_DATE);
		
		// Without a SELECTED_DATE extra the fragment is built with null instead of a parsed date.
		if (sDate != null) {
			ParseDate pdTemp = new ParseDate(sDate);
			caldroidFragment = new CaldroidFragment(pdTemp.getMyDate());
		} else {
			caldroidFragment = new CaldroidFragment(null);
		}

		
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();
		// Set right after commit, which only schedules the transaction, so the listener is in
		// place before the user can tap a date.
		caldroidFragment.setCaldroidListener(listener);
	}

	final CaldroidListener listener = new CaldroidListener() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onSelectDate(Date date, View view) {
			caldroidFragment.setSelectedDates(date);
			caldroidFragment.refreshView();

			// The pattern zero-pads each field, so month 3 and day 5 come out as -03-05 in the
			// returned string.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", ScheduleApplication.getInstance().getLocale());

			String d = formatter.format(date);

			Intent intent = new Intent();
			intent.putExtra(RETURN_DATE, d);
			
			setResult(CALENDAR_INTENT, intent);
			finish();
		}

		@Override
		public void onChangeMonth(int month, int year) {

		}

		@Override
		public void onLongClickDate(Date date, View view) {

		}

		@Override
		public void onCaldroidViewCreated() {

		}

	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up leaves with a null intent, so no RETURN_DATE reaches the caller.
			setResult(CALENDAR_INTENT, null);
			finish();
		}
		// False is returned even when Up was handled, so the item is reported as not consumed.
		return false;
	}
	
}
