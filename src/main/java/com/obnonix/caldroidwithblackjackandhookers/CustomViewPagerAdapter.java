/*
 * Keeps the caller's list itself, not a copy, and pages in its order, so the list's size is the
 * page count; getItem takes a position from 0 to size - 1.
 */
package com.obnonix.caldroidwithblackjackandhookers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages through the month grids of CaldroidFragment, one page a month.
 */
public class CustomViewPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<DateGridFragment> fragments;

	public CustomViewPagerAdapter(FragmentManager fm, ArrayList<DateGridFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
