/*
 * Fills navigation drawer rows from a fixed array, and each row shows either a simple item or a
 * last-search summary by toggling two layouts inside the same inflated view. A simple item shows
 * an icon and a name, plus a favorites counter badge when the item is marked as favorite. The
 * last-search row shows the stored departure, arrival and date, or placeholders when none are
 * stored. The counter and the last-search values are set through setters that do not refresh the
 * list, so new values appear only when rows are next bound.
 */
package com.melvotor.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvotor.android.R;
import com.melvotor.android.model.ObjectDrawerItem;
import com.melvotor.android.views.TextViewRegular;

public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {

	private Context context;
	private int layoutResourceId;
	/**
	 * Indexed directly by position in getView.
	 */
	private ObjectDrawerItem data[] = null;
	/**
	 * Overwritten on every getView call, so it points at the holder of whichever row was bound
	 * last.
	 */
	private DrawerHolderItem drawerHolderItem;
	/**
	 * Shown in the badge of every item marked as favorite.
	 */
	private int favoriteCounter = 0;
	/**
	 * Together with the arrival city below, null until setCities is called. While both are null
	 * the last-search row shows placeholders.
	 */
	private String lastDepartureCity;
	private String lastArrivalCity;
	private String lastDate;

	public DrawerItemCustomAdapter(Context context, int layoutResourceId,
			ObjectDrawerItem[] data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			// The context must be an Activity, otherwise this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			drawerHolderItem = new DrawerHolderItem();

			drawerHolderItem.llSimpleItem = (LinearLayout) row
					.findViewById(R.id.llSimpleItem);

			drawerHolderItem.llLastSearch = (LinearLayout) row
					.findViewById(R.id.llLastSearch);

			drawerHolderItem.ivDrawerItemIcon = (ImageView) row
					.findViewById(R.id.ivDrawerItemIcon);

			drawerHolderItem.tvDrawerItemName = (TextViewRegular) row
					.findViewById(R.id.tvDrawerItemName);

			drawerHolderItem.rlFavoriteCounter = (RelativeLayout) row
					.findViewById(R.id.rlFavoriteCounter);

			drawerHolderItem.tvFavoriteCounter = (TextViewRegular) row
					.findViewById(R.id.tvFavoriteCounter);

			drawerHolderItem.tvlsIATAfrom = (TextViewRegular) row
					.findViewById(R.id.tvlsIATAfrom);

			drawerHolderItem.tvlsIATAto = (TextViewRegular) row
					.findViewById(R.id.tvlsIATAto);

			drawerHolderItem.tvlsDateFrom = (TextViewRegular) row
					.findViewById(R.id.tvlsDateFrom);

			drawerHolderItem.tvlsDateto = (TextViewRegular) row
					.findViewById(R.id.tvlsDateto);

			row.setTag(drawerHolderItem);

		} else {
			drawerHolderItem = (DrawerHolderItem) row.getTag();
		}
		if (data != null) {
			ObjectDrawerItem objDrawableItem = data[position];

			// The icon is set for both kinds of row.
			drawerHolderItem.ivDrawerItemIcon.setImageResource(objDrawableItem
					.getIcon());

			// Both layouts' visibilities are set on every bind because a recycled row may have
			// shown the other kind of item.
			if (!objDrawableItem.isCheckLastSearch()) {
				drawerHolderItem.llSimpleItem.setVisibility(View.VISIBLE);
				drawerHolderItem.llLastSearch.setVisibility(View.GONE);
				drawerHolderItem.tvDrawerItemName.setText(objDrawableItem
						.getName());
				if (objDrawableItem.isCheckFavorite()) {
					drawerHolderItem.rlFavoriteCounter.setVisibility(View.VISIBLE);
					// The count is turned into text, e.g. 3 becomes "3".
					drawerHolderItem.tvFavoriteCounter.setText(favoriteCounter + "");
				} else {
					drawerHolderItem.rlFavoriteCounter.setVisibility(View.GONE);
				}

			} else {
				drawerHolderItem.llSimpleItem.setVisibility(View.GONE);
				drawerHolderItem.llLastSearch.setVisibility(View.VISIBLE);

				// Any exception while filling the last-search fields is printed, and the row is
				// still returned.
				try {
					// Placeholders are shown only when both cities are null; if just one is set,
					// the else branch writes both values as they are.
					if (lastDepartureCity == null && lastArrivalCity == null) {
						drawerHolderItem.tvlsIATAfrom.setText(" -- ");
						drawerHolderItem.tvlsIATAto.setText(" -- ");
						drawerHolderItem.tvlsDateFrom.setText(" ");
						drawerHolderItem.tvlsDateto.setText(" ");
					} else {
						drawerHolderItem.tvlsIATAfrom.setText(lastDepartureCity);
						drawerHolderItem.tvlsIATAto.setText(lastArrivalCity);
						drawerHolderItem.tvlsDateFrom.setText(lastDate);
						// The second date field is always left blank; only one date is stored.
						drawerHolderItem.tvlsDateto.setText(" ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
		return row;
	}

	/**
	 * Stores the values without refreshing the list; they are read when the last-search row is
	 * next bound.
	 */
	public void setCities(String dep, String arr, String date) {
		lastDepartureCity = dep;
		lastArrivalCity = arr;
		lastDate = date;
	}
	
	/**
	 * Takes effect on the next bind of a favorite item, since nothing here redraws the list.
	 */
	public void setFavoriteCounter(int counter){
		favoriteCounter = counter;
	}

	/**
	 * Caches all ten child views of a drawer row, covering both the simple layout and the
	 * last-search layout.
	 */
	private static class DrawerHolderItem {

		ImageView ivDrawerItemIcon;
		TextViewRegular tvDrawerItemName;
		LinearLayout llSimpleItem;
		LinearLayout llLastSearch;
		RelativeLayout rlFavoriteCounter;
		TextViewRegular tvFavoriteCounter;
		TextViewRegular tvlsIATAfrom;
		TextViewRegular tvlsIATAto;
		TextViewRegular tvlsDateFrom;
		TextViewRegular tvlsDateto;

	}

}
