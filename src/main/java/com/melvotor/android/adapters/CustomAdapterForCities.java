/*
 * Lists CustomCity entries as rows of name, country and IATA code, with a case-insensitive prefix
 * filter. customCities is the displayed list; originalList keeps the constructor's list and is
 * what every filter run searches. publishResults swaps customCities for the filtered list, and
 * getCount, getItem and getItemId all read customCities, so positions refer to the filtered rows.
 * filterSize records the match count of the last filter run.
 */
package com.melvotor.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;
import com.melvotor.android.modelcustom.CustomCity;
import com.melvotor.android.views.TextViewLight;
import com.melvotor.android.views.TextViewMonospace;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class CustomAdapterForCities extends ArrayAdapter<CustomCity>{

    protected static final String LOGTAG = "CustomAdapterForCities";
    /**
     * Displayed rows; replaced by each non-empty filter result.
     */
    private ArrayList<CustomCity> customCities;
    /**
     * Never reassigned, so each filter searches the full constructor list, not the previous
     * result.
     */
    private ArrayList<CustomCity> originalList;
    private LayoutInflater inflater;
    private Filter myFilter;
    /**
     * Starts at the full list size; updated in performFiltering, which Android's Filter runs off
     * the main thread.
     */
    private int filterSize;

    public CustomAdapterForCities(Context context, ArrayList<CustomCity> customCities){
        super(context, R.layout.city_item, customCities);
        this.customCities = customCities;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalList = customCities;
        setFilterSize(originalList.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view = convertView;
        final ViewHolderCityItem viewHolderCityItem;
        // Inflates and looks up the three text views only for a new row; recycled rows reuse the
        // holder stored in the tag.
        if(view == null){
            view = inflater.inflate(R.layout.city_item, parent, false);
            viewHolderCityItem = new ViewHolderCityItem();
            viewHolderCityItem.tvName = (TextViewLight) view.findViewById(R.id.cityName);
            viewHolderCityItem.tvIATA = (TextViewMonospace) view.findViewById(R.id.cityIATA);
            viewHolderCityItem.tvCountry = (TextViewLight) view.findViewById(R.id.cityCountry);
            view.setTag(viewHolderCityItem);
        } else{
            viewHolderCityItem = (ViewHolderCityItem) view.getTag();
        }
        if (customCities != null) {
            // For "en" the English fields are shown. For any other language the _ru fields are
            // used only when both name and country are non-empty, otherwise both fall back to
            // English, so a row never mixes languages.
            if(ScheduleApplication.getInstance().getAppLanguage().equals("en")){
                viewHolderCityItem.tvName.setText(customCities.get(position).getName_en());
                viewHolderCityItem.tvCountry.setText(customCities.get(position).getCountry_en());
            }
            else{
                if(!customCities.get(position).getName_ru().equals("") && !customCities.get(position).getCountry_ru().equals("")){
                    viewHolderCityItem.tvName.setText(customCities.get(position).getName_ru());
                    viewHolderCityItem.tvCountry.setText(customCities.get(position).getCountry_ru());
                }
                else{
                    viewHolderCityItem.tvName.setText(customCities.get(position).getName_en());
                    viewHolderCityItem.tvCountry.setText(customCities.get(position).getCountry_en());
                }
            }
            viewHolderCityItem.tvIATA.setText(customCities.get(position).getIATA());
        }
        return view;
    }

    @Override
    public long getItemId(int position){
        // The id is the position in the currently displayed list, so it changes when the filter
        // changes.
        return position;
    }

    @Override
    public CustomCity getItem(int position){
        return customCities.get(position);
    }

    @Override
    public int getCount(){
        return customCities.size();
    }

    @Override
    public Filter getFilter(){
        // Created once on first use and reused.
        if(myFilter == null){
            myFilter = new Filter(){

                @Override
                protected FilterResults performFiltering(CharSequence constraint){
                    FilterResults filterResults = new FilterResults();
                    // A null constraint restores the full list.
                    if(constraint == null){
                        filterResults.count = originalList.size();
                        setFilterSize(filterResults.count);
                        filterResults.values = originalList;
                    }
                    else{
                        ArrayList<CustomCity> filteredCities = new ArrayList<CustomCity>();

                        for(CustomCity currentCustomCity : originalList){
                            // A city matches when the constraint is a prefix of its Russian name,
                            // IATA code or English name, ignoring case: "ab" matches "Abc" but not
                            // "Cab". An empty constraint is a prefix of everything, so all cities
                            // match.
                            if((currentCustomCity.getName_ru().toLowerCase().indexOf(constraint.toString().toLowerCase()) == 0) || (currentCustomCity.getIATA().toLowerCase().indexOf(constraint.toString().toLowerCase()) == 0) || (currentCustomCity.getName_en().toLowerCase().indexOf(constraint.toString().toLowerCase()) == 0))
                                filteredCities.add(currentCustomCity);
                        }

                        filterResults.count = filteredCities.size();
                        setFilterSize(filterResults.count);
                        filterResults.values = filteredCities;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results){
                    // With zero matches customCities keeps its previous rows and the view is
                    // invalidated; only filterSize reflects the empty result.
                    if((results != null) && (results.count > 0)){
                        customCities = (ArrayList<CustomCity>) results.values;
                        notifyDataSetChanged();
                    }
                    else{
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return myFilter;
    }

    public int getFilterSize() {
        return filterSize;
    }

    public void setFilterSize(int filterSize) {
        this.filterSize = filterSize;
    }

    /**
     * Caches a row's text views so getView skips findViewById on recycled rows.
     */
    private static class ViewHolderCityItem{
        TextViewLight tvName;
        TextViewMonospace tvIATA;
        TextViewLight tvCountry;
    }



}
