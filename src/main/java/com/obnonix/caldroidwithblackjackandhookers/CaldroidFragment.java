/*
 * Shows a scrollable strip of twelve month tabs, starting at the current month, above a weekday
 * header and a ViewPager of twelve month grids, and keeps the tab strip and the pager on the same
 * index. onCreateView builds the tabs, then the grid fragments and adapters through
 * createOneYearDates, then wires up the pager. Selecting a tab moves the pager and a swipe selects
 * the tab; each side detaches the other's listener while it syncs. After each change the current
 * tab is centred in the scroll view after a short delay. Clicks on dates later than the stored
 * today instant go to the CaldroidListener.
 */
package com.obnonix.caldroidwithblackjackandhookers;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "ValidFragment" })
public class CaldroidFragment extends Fragment {

	// Number of tabs, pages and adapters; tab index i, pager item i and adapters.get(i) all refer
	// to the month i months after the current one.
	private static final int MONTHS_IN_CALEDAR = 12;

	// Customizable variables
	/** Background drawable for selected dates */
	public static int selectedBackgroundDrawable = -1;

	/** Text color for selected dates */
	public static int selectedTextColor = Color.BLACK;

	/** Background drawable for disabled dates */
	public static int disabledBackgroundDrawable = -1;

	/** Text color for disabled dates */
	public static int disabledTextColor = Color.GRAY;

	// All Views
	private HorizontalScrollView horizontalScrollView;
	private TabHost tabHost;
	private ViewPager dateViewPager;
	private GridView weekdayGridView;

	// Datas
	private Calendar todayCal = Calendar.getInstance();
	// Captured once when the fragment is constructed; the click listener compares clicked dates
	// against this exact instant, time of day included.
	private Date today = todayCal.getTime();
	// Parallel lists built together in createOneYearDates, so fragments.get(i) always shows the
	// grid of adapters.get(i).
	private ArrayList<DateGridFragment> fragments;
	private ArrayList<DatesGridAdapter> adapters;

	// For event handling
	private CaldroidListener caldroidListener;
	// Created lazily by getDateItemClickListener and shared by all twelve grid fragments.
	private AdapterView.OnItemClickListener dateItemClickListener;

	public CaldroidListener getCaldroidListener() {
		return caldroidListener;
	}

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	// Pushed into the adapters by createOneYearDates and refreshView; the constructor and
	// setSelectedDates ignore null, so once set it can only be replaced, never cleared.
	private Date selected_date;

	public CaldroidFragment() {
	}

	public CaldroidFragment(Date date) {
		if (date != null) {
			this.selected_date = date;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.calendar_view, container, false);

		horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontal_scroll);

		tabHost = (TabHost) view.findViewById(android.R.id.tabhost);

		// A TabHost looked up by id must be set up before tabs can be added to it.
		tabHost.setup();
		Calendar tabCal = Calendar.getInstance();

		// Tab i is labelled with the standalone month name ("LLLL") of the month i months from
		// now, in the app's locale.
		for (int i = 0; i < MONTHS_IN_CALEDAR; i++) {
			TabHost.TabSpec tab1 = tabHost.newTabSpec("tag=" + i);
			tab1.setIndicator(new SimpleDateFormat("LLLL", ScheduleApplication
					.getInstance().getLocale()).format(tabCal.getTime()));
			// Tabs carry only an empty view, because the ViewPager below shows the month grids.
			tab1.setContent(new EmptyTabFactory());
			tabHost.addTab(tab1);
			tabCal.add(Calendar.MONTH, 1);
		}

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);

			tv.setTextColor(getResources().getColor(R.color.caldroid_white));
			tv.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "DINPro-Regular.otf"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getActivity()
					.getResources().getDimension(
							R.dimen.caldroid_header_textSize_px));
		}

		// From here on, any tab change also moves the pager.
		tabHost.setOnTabChangedListener(onTabChangeListener);

		weekdayGridView = (GridView) view.findViewById(R.id.weekday_gridview);
		WeekdayArrayAdapter weekdaysAdapter = new WeekdayArrayAdapter(
				getActivity(), android.R.layout.simple_list_item_1,
				getDaysOfWeek());
		weekdayGridView.setAdapter(weekdaysAdapter);

		// Must run before the pager adapter is created, because that adapter is given the
		// fragments list.
		createOneYearDates();

		dateViewPager = (ViewPager) view.findViewById(R.id.months_pager);

		CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(
				getChildFragmentManager(), fragments);
		dateViewPager.setAdapter(adapter);
		dateViewPager.setOnPageChangeListener(onPageChangeListener);

		if (selected_date != null) {
			// Selecting a different tab fires onTabChangeListener, which also moves the pager to
			// the same month.
			tabHost.setCurrentTab(getTabPosition(selected_date));
			moveToCurrentTab();
		}

		return view;
	}

	public void setSelectedDates(Date sd) {
		if (sd != null) {
			this.selected_date = sd;
		}
	}

	private void createOneYearDates() {
		// Builds the lists only once, so a recreated view reuses the same fragments and adapters
		// with their existing selected date.
		if (fragments == null && adapters == null) {
			fragments = new ArrayList<DateGridFragment>();
			adapters = new ArrayList<DatesGridAdapter>();
			Calendar gridAdapterCalendar = Calendar.getInstance();
			for (int i = 0; i < MONTHS_IN_CALEDAR; i++) {
				DateGridFragment dateGridFragment = new DateGridFragment(i);
				fragments.add(dateGridFragment);
				DatesGridAdapter adapter = new DatesGridAdapter(getActivity(),
						gridAdapterCalendar.getTime());
				adapters.add(adapter);
				if (selected_date != null) {
					adapters.get(i).setSelectedDates(selected_date);
				}
				fragments.get(i).setGridAdapter(adapters.get(i));
				fragments.get(i).setOnItemClickListener(
						getDateItemClickListener());
				// Advances one month per loop, so adapter i is built for the month i months after
				// today.
				gridAdapterCalendar.add(Calendar.MONTH, 1);
			}
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Detach the tab listener so syncing the tab does not move the pager again
			tabHost.setOnTabChangedListener(null);

			tabHost.setCurrentTab(arg0);
			moveToCurrentTab();
			tabHost.setOnTabChangedListener(onTabChangeListener);
		}

	};

	private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String arg0) {

			// Read before moving the pager so both views use the same index.
			int pos = tabHost.getCurrentTab();

			moveToCurrentTab();

			// Detached while moving so onPageSelected does not set the tab again and loop back
			// here.
			dateViewPager.setOnPageChangeListener(null);
			dateViewPager.setCurrentItem(pos);
			dateViewPager.setOnPageChangeListener(onPageChangeListener);
		}

	};

	private void moveToCurrentTab() {
		Handler handler = new Handler();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				// The screen may have been left within the 100 ms.
				if (getActivity() == null) {
					return;
				}
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;

				// Center the current tab inside the scroll view
				int xPos = (int) tabHost.getCurrentTabView().getX()
						- (width / 2) + (tabHost.getCurrentTabView().getWidth())
						/ 2;

				// Example: a tab at x = 600 that is 200 wide on a 1080-wide display gives 600 -
				// 540 + 100 = 160, which puts the tab's centre in the middle of the screen.
				horizontalScrollView.smoothScrollTo(xPos, 0);

				// Restores the tab listener that onPageSelected detaches, once the delayed scroll
				// has run.
				tabHost.setOnTabChangedListener(onTabChangeListener);
			}
		};

		// Runs the centring 100 ms later, on the thread that created the Handler.
		handler.postDelayed(r, 100);
	}

	private class EmptyTabFactory implements TabHost.TabContentFactory {

		@Override
		public View createTabContent(String tag) {
			// Each tab's content is a blank view; only the tab indicator is meant to be seen.
			return new View(getActivity());
		}

	}

	/**
	 * Get tab position, for example 0 means tab for current month, 1 means tab
	 * for next month and 2 means tab for 2 month from current month,... -1
	 * means tab for previous month, -2 means tab for 2 month from previous
	 * month.
	 */
	private int getTabPosition(Date date) {
		Calendar date_cal = Calendar.getInstance();
		date_cal.setTime(date);
		int date_year = date_cal.get(Calendar.YEAR);
		int date_month = date_cal.get(Calendar.MONTH);

		Calendar today_cal = Calendar.getInstance();
		int today_year = today_cal.get(Calendar.YEAR);
		int today_month = today_cal.get(Calendar.MONTH);

		int additional_months = date_year - today_year;

		// Counts whole months between the two dates. Example: today in March 2024 (month 2) and a
		// date in February 2025 (month 1) gives 1 * 12 + 1 - 2 = 11, the last tab.
		int selected_position = additional_months * 12 + date_month
				- today_month;

		return selected_position;
	}

	@SuppressLint("DefaultLocale")
	private ArrayList<String> getDaysOfWeek() {
		ArrayList<String> list = new ArrayList<String>();
		SimpleDateFormat fmt = new SimpleDateFormat("EEE", ScheduleApplication
				.getInstance().getLocale());
		Calendar weeks = Calendar.getInstance();
		// A Monday, so the week starts on Monday
		weeks.set(2014, 8, 22);
		for (int i = 0; i < 7; i++) {
			// Seven consecutive days from the fixed start date give the short weekday names in
			// order, upper-cased for the header.
			list.add(fmt.format(weeks.getTime()).toUpperCase());
			weeks.add(Calendar.DAY_OF_WEEK, 1);
		}

		return list;
	}

	// Overwritten on every click with the date list of the page being shown.
	protected ArrayList<Date> dateInMonthsList;

	/**
	 * Return the date clicked inside Caldroid
	 */
	private AdapterView.OnItemClickListener getDateItemClickListener() {
		if (dateItemClickListener == null) {
			dateItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The grid position maps directly to an index in that page's date list,
					// leading days from the previous month included.
					dateInMonthsList = adapters.get(
							dateViewPager.getCurrentItem()).getDateList();

					Date date = dateInMonthsList.get(position);

					long diffMillise = date.getTime() - today.getTime();

					// Only dates strictly after the stored today instant are reported; earlier
					// dates are ignored without any callback.
					if (diffMillise > 0 && caldroidListener != null) {
						caldroidListener.onSelectDate(date, view);
					}

				}
			};
		}
		return dateItemClickListener;
	}

	// Expects onCreateView to have built the adapters; it redraws each grid only when a selected
	// date is set.
	public void refreshView() {
		for (DatesGridAdapter adapter : adapters) {
			if (selected_date != null) {
				adapter.setSelectedDates(selected_date);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
