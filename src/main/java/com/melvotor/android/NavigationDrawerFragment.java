/*
 * Builds the drawer's four rows from a string array, lets DrawerItemCustomAdapter draw them, and
 * turns each tap into selectItem. selectItem checks the row, closes the drawer and tells the host
 * through NavigationDrawerCallbacks. Three steps must come in order: onAttach stores the host,
 * onCreateView makes the list and adapter, and the host's call to setUp supplies the DrawerLayout
 * and the toggle. Until setUp runs, closeDrawer does nothing and isDrawerOpen answers false, and
 * the two update methods need the adapter from onCreateView.
 */
package com.melvotor.android;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvotor.android.adapters.DrawerItemCustomAdapter;
import com.melvotor.android.model.ObjectDrawerItem;

/**
 * The navigation drawer of DrawerActivity: search, last timetable, favourites (with the counter)
 * and history. A pick is handed to the activity, which shows that screen, and closes the drawer.
 * The first entry is picked when the fragment is created, so the search screen shows at start.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Implemented by the activity that holds the drawer.
	 */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;
	private DrawerItemCustomAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException at attach time if the host does not implement
		// NavigationDrawerCallbacks; since onAttach runs before onCreate, the callback is ready
		// for selectItem(0).
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// On a new fragment the list view does not exist yet, because onCreateView comes later, so
		// this call checks no row; it closes the drawer only if setUp has already run, and reports
		// position 0 to the host.
		selectItem(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(
				R.layout.fragment_navigation_drawer, container, false);
		// The array needs at least four entries; items[0] to items[3] become the row names.
		String[] items = getResources().getStringArray(R.array.items);
		// Row order is the position the host receives, so moving a row changes which screen it
		// opens; the third flag marks the favourites row and the fourth the last-search row.
		ObjectDrawerItem[] drawerItems = new ObjectDrawerItem[] {
				new ObjectDrawerItem(R.drawable.ic_search, items[0], false, false),
				new ObjectDrawerItem(R.drawable.ic_last_search, items[1], false, true),
				new ObjectDrawerItem(R.drawable.ic_favorite, items[2], true, false),
				new ObjectDrawerItem(R.drawable.ic_history, items[3], false, false) };
		adapter = new DrawerItemCustomAdapter(getActivity(), R.layout.drawer_item,
				drawerItems);
		mDrawerListView.setAdapter(adapter);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(position);
			}
		});
		return mDrawerListView;
	}

	/**
	 * Ties the drawer to the action bar's home button.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// The drawer's own view, which closeDrawer and isDrawerOpen pass to the layout.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, android.view.Gravity.START);
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.drawable.ic_navigation_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Rebuilds the activity's options menu each time the drawer settles open or
				// closed.
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().invalidateOptionsMenu();
			}
		};
		// Posted rather than run now, so the toggle icon is synced after the current pass, once
		// the layout knows whether the drawer is open.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
		// The toggle is the layout's listener; replacing it would lose the icon updates and the
		// menu refreshes above.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	private void selectItem(int position) {
		// The null checks let this run from onCreate, before the list and the layout exist.
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		closeDrawer();
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	public void updateFavoriteCounter(int counter) {
		// adapter is made in onCreateView, so this method and updateLastSearch may only be called
		// after it; notifyDataSetChanged redraws the rows with the new values.
		adapter.setFavoriteCounter(counter);
		adapter.notifyDataSetChanged();
	}

	public void updateLastSearch(String departure, String arrival, String date) {
		adapter.setCities(departure, arrival, date);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Needs setUp to have run, because mDrawerToggle is created there.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle claims the home-button press and opens or closes the drawer; any other item
		// gets the default handling.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
