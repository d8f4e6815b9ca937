/*
 * Shows each favorite route as a row of departure and arrival city names with their IATA codes,
 * alternating light and dark backgrounds. getView reuses recycled rows through a holder stored in
 * the view's tag. City names follow the app language, with an English fallback.
 */
package com.melvotor.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;
import com.melvotor.android.model.Favorites;
import com.melvotor.android.views.TextViewRegular;

import java.util.ArrayList;

public class CustomAdapterForFavorites extends ArrayAdapter<Favorites> {

    /**
     * Same list passed to the superclass; rows are read from it by position.
     */
    private ArrayList<Favorites> favorites;
    private LayoutInflater inflater;

    public CustomAdapterForFavorites(Context context, ArrayList<Favorites> favorites){
        super(context, R.layout.favorites_item, favorites);
        this.favorites = favorites;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        View view = convertView;
        final ViewHolderFavoritesItem viewHolderFavoritesItem;

        // Inflates only when there is no recycled view; otherwise the holder from the tag is
        // reused.
        if (view == null) {
            view = inflater.inflate(R.layout.favorites_item, parent, false);
            viewHolderFavoritesItem = new ViewHolderFavoritesItem();
            viewHolderFavoritesItem.tvCityDep = (TextViewRegular)view.findViewById(R.id.tvFavCityDep);
            viewHolderFavoritesItem.tvIATADep = (TextViewRegular)view.findViewById(R.id.tvFavIATADep);
            viewHolderFavoritesItem.tvCityArr = (TextViewRegular)view.findViewById(R.id.tvFavCityArr);
            viewHolderFavoritesItem.tvIATAArr = (TextViewRegular)view.findViewById(R.id.tvFavIATAArr);
            view.setTag(viewHolderFavoritesItem);
        } else {
            viewHolderFavoritesItem = (ViewHolderFavoritesItem) view.getTag();
        }

        // Set on every bind because a recycled view keeps its old background: position 0 is light,
        // 1 dark, 2 light again.
        if (position % 2 == 0) {
            view.setBackgroundResource(R.drawable.schedule_background_light_clickable);
        } else {
            view.setBackgroundResource(R.drawable.schedule_background_dark_clickable);
        }

        if (favorites != null) {
            // IATA codes are shown the same way in every language.
            viewHolderFavoritesItem.tvIATADep.setText(favorites.get(position).getDepartureIATA());
            viewHolderFavoritesItem.tvIATAArr.setText(favorites.get(position).getArrivalIATA());

            // For "en" the English names are shown. Otherwise the _ru names are used only when
            // both departure and arrival are non-empty, else both fall back to English, so the two
            // cities never appear in different languages.
            if(ScheduleApplication.getInstance().getAppLanguage().equals("en")){
                viewHolderFavoritesItem.tvCityDep.setText(favorites.get(position).getDepartureCity_en());
                viewHolderFavoritesItem.tvCityArr.setText(favorites.get(position).getArrivalCity_en());
            }
            else{
                if(!favorites.get(position).getDepartureCity_ru().equals("") && !favorites.get(position).getArrivalCity_ru().equals("")){
                    viewHolderFavoritesItem.tvCityDep.setText(favorites.get(position).getDepartureCity_ru());
                    viewHolderFavoritesItem.tvCityArr.setText(favorites.get(position).getArrivalCity_ru());
                }
                else{
                    viewHolderFavoritesItem.tvCityDep.setText(favorites.get(position).getDepartureCity_en());
                    viewHolderFavoritesItem.tvCityArr.setText(favorites.get(position).getArrivalCity_en());
                }
            }
        }

        return view;
    }

    private static class ViewHolderFavoritesItem{
        TextViewRegular tvCityDep;
        TextViewRegular tvCityArr;
        TextViewRegular tvIATADep;
        TextViewRegular tvIATAArr;

    }

}
