/*
 * Turns a JSON city-list reply into a list of CustomCity objects and passes it to callback
 * interfaces; Gson reads the reply into ResponseCities. The full-list path saves the raw reply,
 * builds and refreshes a city adapter and closes the progress dialog; on failure it closes the
 * dialog and reports an error. The fuzzy-search path keeps only cities with a code and both names
 * and appends them to the adapter of the given text field; on failure it only logs. The class
 * keeps no state between calls.
 */
package com.melvotor.android.model;

import android.widget.AutoCompleteTextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvotor.android.interfaces.GetterCitiesActions;
import com.melvotor.android.interfaces.GetterFuzzySearchActions;
import com.melvotor.android.modelcustom.CustomCity;
import com.melvotor.android.modelresponse.ResponseCities;

import java.util.ArrayList;

public class ParseCities {


    /**
     * Результат разбирается в ResponseCities, сохраняется и на основе списка городов создается адаптер.
     * При ошибке закрывается диалог и показывается сообщение об ошибке
     */
    public void doListOfCities(String dataCities, GetterCitiesActions getterCitiesActions) {
        ArrayList<CustomCity> customCities = new ArrayList<CustomCity>();
        try {
            //Преобразуем json в объект для получения города и кода
            Gson gson = new Gson();
            ResponseCities responseCities = gson.fromJson(dataCities, ResponseCities.class);

            // A null parse result is handled the same way as a reply whose status is not ok.
            if (responseCities != null) {

                if(responseCities.getStatus().getCode().equals("ok")){
                    // Only replies with an ok status reach saveCities. What is saved is the raw
                    // JSON text, not the converted list.
                    getterCitiesActions.saveCities(dataCities);

                    // Each element becomes one CustomCity with its code, city names and country
                    // names copied across. An empty data array yields an empty list, which is
                    // still handed to the adapter.
                    for (int i = 0; i < responseCities.getData().length; i++) {
                        CustomCity cityItem = new CustomCity();
                        cityItem.setIATA(responseCities.getElement(i).getIata());
                        cityItem.setName_ru(responseCities.getElement(i).getName().getRu());
                        cityItem.setName_en(responseCities.getElement(i).getName().getEn());
                        cityItem.setCountry_ru(responseCities.getElement(i).getCountryName().getRu());
                        cityItem.setCountry_en(responseCities.getElement(i).getCountryName().getEn());

                        customCities.add(cityItem);
                    }
                    if (getterCitiesActions != null) {
                        // The adapter is built from the new list before changeAdapterForCities is
                        // called.
                        getterCitiesActions.createCustomAdapterForCities(customCities);
                        getterCitiesActions.changeAdapterForCities();
                    }

                    getterCitiesActions.dismissDialog();

                }
                else
                {
                    getterCitiesActions.dismissDialog();
                    getterCitiesActions.showError();
                }
            } else {
                getterCitiesActions.dismissDialog();
                getterCitiesActions.showError();
            }
        } catch (JsonSyntaxException | NullPointerException e) {
            // A reply without its status, data or a city's names is malformed too.
            e.printStackTrace();
            getterCitiesActions.dismissDialog();
            getterCitiesActions.showError();
        }
    }

    /**
     * Результат разбирается в ResponseCities, города с заполненными кодом и названиями
     * добавляются в адаптер с результатами поиска
     */
    public void doListOfCitiesFromFuzzySearchResponce(String dataCities, GetterFuzzySearchActions getterFuzzySearchActions,
                                                      AutoCompleteTextView actv) {

        ArrayList<CustomCity> customCities = new ArrayList<CustomCity>();
        try {
            //Преобразуем json в объект для получения города и кода
            Gson gson = new Gson();
            ResponseCities responseCities = gson.fromJson(dataCities, ResponseCities.class);

            // A null result or a missing status raises an exception here. The catch below only
            // logs it, so the user sees no error and the adapter is left unchanged.
            if(responseCities.getStatus().getCode().equals("ok")) {
                for (int i = 0; i < responseCities.getData().length; i++) {
                    CustomCity cityItem = new CustomCity();
                    cityItem.setIATA(responseCities.getElement(i).getIata());
                    cityItem.setName_ru(responseCities.getElement(i).getName().getRu());
                    cityItem.setName_en(responseCities.getElement(i).getName().getEn());
                    cityItem.setCountry_ru(responseCities.getElement(i).getCountryName().getRu());
                    cityItem.setCountry_en(responseCities.getElement(i).getCountryName().getEn());

                    // A city is kept only when its code and both names differ from the empty
                    // string. Null values pass this test, since "".equals(null) is false. For
                    // example, an entry whose code is "" is dropped.
                    if (!"".equals(cityItem.getIATA())
                            & !"".equals(cityItem.getName_en())
                            & !"".equals(cityItem.getName_ru()))
                        customCities.add(cityItem);
                }
                if (getterFuzzySearchActions != null) {
                    getterFuzzySearchActions.addToAdapterForCities(actv, customCities);
                    getterFuzzySearchActions.changeAdapterForCities();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
