/*
 * Lists the application's saved flight searches and shows a banner ad under them. A swipe removes
 * an entry through ScheduleApplication.removeFlight and refreshes the adapter; unlike the
 * favorites screen, it does not notify the host. A tap rebuilds the entry's route, city names and
 * start date and hands them to the host through CloseHistoryOpenTimetable. A static isNewInstance
 * flag, set by the numbered factory and cleared when the view is built, decides whether the action
 * bar is reset. The host must be a DrawerActivity and must set the callback before any tap.
 */
package com.melvotor.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melvotor.android.adapters.CustomAdapterForHistory;
import com.melvotor.android.interfaces.CloseHistoryOpenTimetable;
import com.melvotor.android.model.ParseDate;

import swipetodismisslisteners.SwipeDismissListViewTouchListener;

public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Static, so one value is shared across all instances of this class.
	 */
	private static boolean isNewInstance = false;
	
	/**
	 * Stores the section number in the arguments so that onAttach and onCreateView can report it
	 * to DrawerActivity.
	 */
	public static final HistoryFragment newInstance(int sectionNumber) {
		isNewInstance = true;
		
		HistoryFragment fragment = new HistoryFragment();

		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);

		return fragment;
	}
	
	/**
	 * The no-argument factory sets neither the arguments nor the isNewInstance flag.
	 */
	public static final HistoryFragment newInstance() {
		return new HistoryFragment();
	}

	private ListView lvHistory;
	private LinearLayout content;
	private RelativeLayout nocontent;
	private CustomAdapterForHistory adapterForHistory;
	private CloseHistoryOpenTimetable closeHistoryOpenTimetable;

	private AdView adView;
	private LinearLayout adLayout;

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host is cast to DrawerActivity, so this fragment only works inside that activity.
		super.onAttach(activity);
		((DrawerActivity) activity).onSectionAttached(getArguments().getInt("section_number")); 
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.history_layout, container,
				false);
		
		content = (LinearLayout)view.findViewById(R.id.llHisContent);
		nocontent = (RelativeLayout)view.findViewById(R.id.llHisEmpty);
		lvHistory = (ListView) view.findViewById(R.id.lv_history);
		
		
		
		
		
		// Takes its context from container rather than the activity, so container must be non-null
		// when the view is built.
		adapterForHistory = new CustomAdapterForHistory(container.getContext(), ScheduleApplication.getInstance().getHistory());
		
		// Create a ListView-specific touch listener. ListViews are given special treatment because
		// by default they handle touches for their list items... i.e. they're in charge of drawing
		// the pressed state (the list selector), handling list item clicks, etc.
		SwipeDismissListViewTouchListener touchListener =
		        new SwipeDismissListViewTouchListener(
		                lvHistory,
		                new SwipeDismissListViewTouchListener.DismissCallbacks() {
		                    @Override
		                    public boolean canDismiss(int position) {
		                        // Every history row may be swiped away.
		                        return true;
		                    }

		                    @Override
		                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		                        // Positions come in descending order, so removing a later row
		                        // never shifts an earlier one; for example, [3, 0] removes row 3
		                        // and then row 0.
		                        for (int position : reverseSortedPositions) {
		                        	ScheduleApplication.getInstance().removeFlight(position);
		                        }
		        	            
		                        // Notified once after the whole batch, then the empty or non-empty
		                        // layout is chosen from the new count.
		                        adapterForHistory.notifyDataSetChanged();
		        				
		        				if (adapterForHistory.getCount() == 0){
		        					content.setVisibility(View.GONE);
		        					nocontent.setVisibility(View.VISIBLE);
		        				} else {
		        					content.setVisibility(View.VISIBLE);
		        					nocontent.setVisibility(View.GONE);
		        				}
		                        
		                    }
		                });
		lvHistory.setOnTouchListener(touchListener);
		lvHistory.setOnScrollListener(touchListener.makeScrollListener());
		
		lvHistory.setAdapter(adapterForHistory);
		lvHistory.setOnItemClickListener(this);
		
		// An empty history shows the placeholder layout instead of the list.
		if (adapterForHistory.getCount() == 0){
			content.setVisibility(View.GONE);
			nocontent.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.VISIBLE);
			nocontent.setVisibility(View.GONE);
		}
		

		
		// Only a rebuild, with the flag already cleared, switches off the custom action bar and
		// restores the normal one.
		if (!isNewInstance) {
			((DrawerActivity) getActivity()).setCustomActionBar(false);
			((DrawerActivity) getActivity()).restoreActionBar();
		}
		
		// A view rebuilt on return from the back stack replaces the banner of the last one.
		if (adView != null) {
			adView.destroy();
		}
		// A new smart banner is created and added to ad_layout on each view build.
		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// ad_layout becomes visible only after an ad has loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (adLayout != null) {
					adLayout.setVisibility(View.VISIBLE);
				}

				super.onAdLoaded();
			}
		});

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
		// The section and action bar are reported again because onAttach does not run on every
		// view build.
		if (getActivity() != null) {
			((DrawerActivity) getActivity()).onSectionAttached(getArguments().getInt(
					"section_number"));
			((DrawerActivity) getActivity()).restoreActionBar();	

		}
		
		// Locks the host activity to portrait; nothing in this class lifts the lock afterwards.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Cleared last, so any later build of this class's view counts as a rebuild.
		isNewInstance = false;
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// For the tapped entry, the origin and destination codes are looked up in that entry's own
		// places directory to get Russian and English city names. Its start_dt goes through
		// ParseDate to become the date string. The position must still match the application list.
		closeHistoryOpenTimetable.openTimetableFragment(ScheduleApplication.getInstance().getHistory().get(position).getData().getOrigin(), ScheduleApplication.getInstance().getHistory().get(position).getData().getDirectories().getPlaces().get(ScheduleApplication.getInstance().getHistory().get(position).getData().getOrigin()).getCity().getRu(), ScheduleApplication.getInstance().getHistory().get(position).getData().getDirectories().getPlaces().get(ScheduleApplication.getInstance().getHistory().get(position).getData().getOrigin()).getCity().getEn(), ScheduleApplication.getInstance().getHistory().get(position).getData().getDestination(), ScheduleApplication.getInstance().getHistory().get(position).getData().getDirectories().getPlaces().get(ScheduleApplication.getInstance().getHistory().get(position).getData().getDestination()).getCity().getRu(), ScheduleApplication.getInstance().getHistory().get(position).getData().getDirectories().getPlaces().get(ScheduleApplication.getInstance().getHistory().get(position).getData().getDestination()).getCity().getEn(), new ParseDate(ScheduleApplication.getInstance().getHistory().get(position).getData().getStart_dt()).getMyDateString());	
		
	}

	public CloseHistoryOpenTimetable getCloseHistoryOpenTimetable() {
		return closeHistoryOpenTimetable;
	}

	public void setCloseHistoryOpenTimetable(
			CloseHistoryOpenTimetable closeHistoryOpenTimetable) {
		this.closeHistoryOpenTimetable = closeHistoryOpenTimetable;
	}
	
}
