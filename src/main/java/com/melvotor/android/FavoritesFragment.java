/*
 * Lists the routes in the application's favorites, each labelled by its departure and arrival
 * codes, and shows a banner ad under the list. A swipe removes a route and a tap passes its codes
 * and city names to the host through CloseFavoritesOpenSearch. Removals go through
 * ScheduleApplication first, and only then is the adapter notified. A static isNewInstance flag,
 * raised by newInstance and cleared at the end of onCreateView, tells the first view build apart
 * from a rebuild. The host must be a DrawerActivity and must call setCloseFavoritesOpenSearch
 * before any tap or swipe.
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
import com.melvotor.android.adapters.CustomAdapterForFavorites;
import com.melvotor.android.interfaces.CloseFavoritesOpenSearch;

import java.util.ArrayList;

import swipetodismisslisteners.SwipeDismissListViewTouchListener;

public class FavoritesFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Static, so it is shared by every instance of this class rather than kept per fragment.
	 */
	private static boolean isNewInstance = false;
	
	/**
	 * The section number goes into the arguments, so onAttach and onCreateView can report it to
	 * DrawerActivity whenever they run.
	 */
	public static final FavoritesFragment newInstance(int sectionNumber) {
		isNewInstance = true;
		
		FavoritesFragment fragment = new FavoritesFragment();

		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);

		return fragment;
	}

	private ListView lvFavorites;
	private LinearLayout content;
	private RelativeLayout nocontent;
	private ArrayList<String> favoritesItems = new ArrayList<String>();
	private CustomAdapterForFavorites adapterForFavorites;
	private CloseFavoritesOpenSearch closeFavoritesOpenSearch;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.favorites_layout, container,
				false);
		
		content = (LinearLayout)view.findViewById(R.id.llFavContent);
		nocontent = (RelativeLayout)view.findViewById(R.id.llFavEmpty);
		
		lvFavorites = (ListView) view.findViewById(R.id.lvFavorites);

		String temp;
		if (ScheduleApplication.getInstance().getFavorites() != null) {
			// Each favorite becomes one label such as "из SVO в LED", built from its departure and
			// arrival codes.
			for (int i = 0; i < ScheduleApplication.getInstance().getFavorites().size(); i++) {

				temp = "из "
						+ ScheduleApplication.getInstance().getFavorites()
								.get(i).getDepartureIATA()
						+ " в "
						+ ScheduleApplication.getInstance().getFavorites()
								.get(i).getArrivalIATA();
				favoritesItems.add(temp);
			}
		}
		
		// The adapter gets the application's favorites list. onDismiss changes that list only
		// through ScheduleApplication, then notifies the adapter.
		adapterForFavorites = new CustomAdapterForFavorites(getActivity(), ScheduleApplication.getInstance().getFavorites());

		// Create a ListView-specific touch listener. ListViews are given special treatment because
		// by default they handle touches for their list items... i.e. they're in charge of drawing
		// the pressed state (the list selector), handling list item clicks, etc.
		SwipeDismissListViewTouchListener touchListener =
		        new SwipeDismissListViewTouchListener(
		                lvFavorites,
		                new SwipeDismissListViewTouchListener.DismissCallbacks() {
		                    @Override
		                    public boolean canDismiss(int position) {
		                        // Every row may be swiped away.
		                        return true;
		                    }

		                    @Override
		                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
		                        // Positions arrive in descending order, so each removal leaves the
		                        // indices still to be removed unchanged; for example, [4, 1]
		                        // removes row 4 and then row 1.
		                        for (int position : reverseSortedPositions) {
		                        	ScheduleApplication.getInstance().removeFavorites(position);
		                        	// The host is told once after each single removal, not once
		                        	// per batch.
		                        	closeFavoritesOpenSearch.removeAndRefresh();
		                        	
		                        }
		                        adapterForFavorites.notifyDataSetChanged();
		        				
		        				// With no rows left, the placeholder layout takes the place of the
		        				// list, the same rule applied when the view is first built.
		        				if (adapterForFavorites.getCount() == 0){
		        					content.setVisibility(View.GONE);
		        					nocontent.setVisibility(View.VISIBLE);
		        				} else {
		        					content.setVisibility(View.VISIBLE);
		        					nocontent.setVisibility(View.GONE);
		        				}
		                        
		                    }
		                });
		// The touch listener and the scroll listener come from one object, so both feed the same
		// swipe handler.
		lvFavorites.setOnTouchListener(touchListener);
		lvFavorites.setOnScrollListener(touchListener.makeScrollListener());
		
		
		lvFavorites.setAdapter(adapterForFavorites);
		lvFavorites.setOnItemClickListener(this);
		
		if (adapterForFavorites.getCount() == 0){
			content.setVisibility(View.GONE);
			nocontent.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.VISIBLE);
			nocontent.setVisibility(View.GONE);
		}

		// Only a rebuild, with the flag already cleared, switches off the custom action bar and
		// restores the normal one; the first build after newInstance skips this.
		if (!isNewInstance) {
			((DrawerActivity) getActivity()).setCustomActionBar(false);
			((DrawerActivity) getActivity()).restoreActionBar();
		}
		
		// A view rebuilt on return from the back stack replaces the banner of the last one.
		if (adView != null) {
			adView.destroy();
		}
		// A new smart banner is created and added to ad_layout on every view build.
		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// ad_layout is made visible only once an ad has loaded.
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
		
		// The section and action bar are reported again here because onAttach runs on attachment,
		// not on every view build.
		if (getActivity() != null) {
			((DrawerActivity) getActivity()).onSectionAttached(getArguments().getInt(
					"section_number"));
			((DrawerActivity) getActivity()).restoreActionBar();	
		}
		// Locks the host activity to portrait; nothing in this class lifts the lock later.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Cleared last, so any later view build of this class counts as a rebuild.
		isNewInstance = false;
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Reads the favorite at the tapped position straight from the application list, which must
		// still line up with the adapter rows.
		closeFavoritesOpenSearch.openSearchFragment(ScheduleApplication.getInstance().getFavorites().get(position).getDepartureIATA(), ScheduleApplication.getInstance().getFavorites().get(position).getDepartureCity_ru(), ScheduleApplication.getInstance().getFavorites().get(position).getDepartureCity_en(), ScheduleApplication.getInstance().getFavorites().get(position).getArrivalIATA(), ScheduleApplication.getInstance().getFavorites().get(position).getArrivalCity_ru(), ScheduleApplication.getInstance().getFavorites().get(position).getArrivalCity_en());

	}

	public CloseFavoritesOpenSearch getCloseFavoritesOpenSearch() {
		return closeFavoritesOpenSearch;
	}

	public void setCloseFavoritesOpenSearch(
			CloseFavoritesOpenSearch closeFavoritesOpenSearch) {
		this.closeFavoritesOpenSearch = closeFavoritesOpenSearch;
	}
	
	
}
