/*
 * Hosts one month's date grid inside the pager. CaldroidFragment sets the adapter and click
 * listener on each instance before its view is created, and onCreateView passes them to the
 * GridView.
 */
package com.obnonix.caldroidwithblackjackandhookers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvotor.android.R;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DateGridFragment extends Fragment {

	private GridView gridView;
	private DatesGridAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;

	private Calendar cal = Calendar.getInstance();

	public DateGridFragment() {
	}

	public DateGridFragment(int monthOffset) {
		cal.add(Calendar.MONTH, monthOffset);
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public DatesGridAdapter getGridAdapter() {
		return adapter;
	}

	public void setGridAdapter(DatesGridAdapter gridAdapter) {
		this.adapter = gridAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.date_grid_fragment,
				container, false);
		gridView = (GridView) rootView.findViewById(R.id.calendar_gridview);

		// Adapter and listener are applied only here, so a value set after the view exists has no
		// effect until the view is created again; each is skipped when null.
		if (adapter != null) {
			gridView.setAdapter(adapter);
		}

		if (onItemClickListener != null) {
			gridView.setOnItemClickListener(onItemClickListener);
		}

		return rootView;
	}

}
