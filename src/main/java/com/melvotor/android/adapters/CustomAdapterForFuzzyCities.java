/*
 * Binds CustomCity entries to city_item rows, reusing inflated rows through a holder kept in the
 * row's tag. The name and country come from the Russian fields when the context's configured
 * locale language is Russian, and from the English fields otherwise. The IATA code is shown
 * unchanged in either language.
 */
package com.melvotor.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melvotor.android.R;
import com.melvotor.android.modelcustom.CustomCity;
import com.melvotor.android.views.TextViewLight;
import com.melvotor.android.views.TextViewMonospace;

import java.util.ArrayList;

public class CustomAdapterForFuzzyCities extends ArrayAdapter<CustomCity> {
	protected static final String LOGTAG = "CustomAdapterForCities";
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CustomCity> customCities;
	
	/**
	 * Compared with the locale's language code, so only an exact "ru" selects the Russian fields;
	 * any other language, e.g. "en" or "uk", gets English.
	 */
	private static final String CURRENT_LANG = "ru";

	public CustomAdapterForFuzzyCities(Context context,
			ArrayList<CustomCity> customCities) {
		super(context, R.layout.city_item, customCities);

		this.context = context;
		this.customCities = customCities;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderCityItem viewHolderCityItem = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_item, parent, false);
			viewHolderCityItem = new ViewHolderCityItem();

			viewHolderCityItem.tvName = (TextViewLight) convertView
					.findViewById(R.id.cityName);

			viewHolderCityItem.tvIATA = (TextViewMonospace) convertView
					.findViewById(R.id.cityIATA);

			viewHolderCityItem.tvCountry = (TextViewLight) convertView
					.findViewById(R.id.cityCountry);

			convertView.setTag(viewHolderCityItem);
		} else {
			// Assumes every recycled view came from this adapter and carries its holder in the
			// tag.
			viewHolderCityItem = (ViewHolderCityItem) convertView.getTag();
		}

		if (customCities != null) {
			// The language is read on every bind, so after a configuration change the next bind
			// picks the new language.
			if (context.getResources().getConfiguration().locale.getLanguage().equals(CURRENT_LANG) ) {			
				viewHolderCityItem.tvName.setText(customCities
						.get(position).getName_ru());
				viewHolderCityItem.tvCountry.setText(customCities
						.get(position).getCountry_ru());
			} else {
				viewHolderCityItem.tvName.setText(customCities
						.get(position).getName_en());
				viewHolderCityItem.tvCountry.setText(customCities
						.get(position).getCountry_en());
			}
			
			// The IATA code has no localized variant and is set the same way in both branches.
			viewHolderCityItem.tvIATA.setText(customCities
					.get(position).getIATA());
		}

		return convertView;
	}
	
	private static class ViewHolderCityItem {
		TextViewLight tvName;
		TextViewMonospace tvIATA;
		TextViewLight tvCountry;
	}
	
	/**
	 * Returns the same list reference given to the constructor, which is the list getView reads
	 * from.
	 */
	public ArrayList<CustomCity> getCustomCities(){
		return customCities;
	}
}
