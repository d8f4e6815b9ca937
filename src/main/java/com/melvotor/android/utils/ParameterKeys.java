/*
 * Collects shared constants: string keys named for cities, times, filters, transfer mode,
 * fragments and state, two-letter language codes, one int constant and a static method that yields
 * null. Every key string differs from the others, so keys used together in one store do not
 * overwrite each other. As compile-time constants, the values are copied into the code that uses
 * them, so changing one needs those callers rebuilt too.
 */
package com.melvotor.android.utils;

public class ParameterKeys {

    /**
     * Always returns null, so any caller must handle a null locale string.
     */
    static public String getLocaleConstant()
    {
        return null;
    }

    static public final int FILTER_INTENT = 66;

    static public final String ARRIVAL_CITY = "Arrival City";
    static public final String DEPARTURE_CITY = "Departure City";
    static public final String ARRIVAL_START_TIME = "Arrival Start Time";
    static public final String ARRIVAL_END_TIME = "Arrival End Time";
    static public final String DEPARTURE_START_TIME = "Departure Start Time";
    static public final String DEPARTURE_END_TIME = "Departure End Time";

    static public final String DEPARTURE_CITY_TO_SEARCH = "Departure City To Search";
    static public final String ARRIVAL_CITY_TO_SEARCH = "Arrival City To Search";

    static public final String DEPARTURE_CITY_RU_TO_SEARCH = "Departure City Ru To Search";
    static public final String DEPARTURE_CITY_EN_TO_SEARCH = "Departure City En To Search";
    static public final String ARRIVAL_CITY_RU_TO_SEARCH = "Arrival City Ru To Search";
    static public final String ARRIVAL_CITY_EN_TO_SEARCH = "Arrival City En To Search";

    static public final String DATE_TO_SEARCH = "Date To Search";

    static public final String CHECK_THE_INTERNET = "Check The Internet";
    static public final String DATE_FOR_REQUEST = "Date For Request";

    /**
     * Unlike the other keys, this one uses a lowercase snake_case value.
     */
    static public final String ARG_SECTION_NUMBER = "section_number";

    static public final String FILTER_STATE = "Filter state";
    static public final String TRANSFER_MODE = "Transfer mode";

    static public final String DATA_FOR_FILTER = "Data for filter";
    static public final String FILTERED_DATA = "Filtered data";
    static public final String DEPARTURE_AIRPORTS_FOR_FILTER = "Departure airports for filter";
    static public final String ARRIVAL_AIRPORTS_FOR_FILTER = "Arrival airports for filter";
    static public final String AIRLINES_FOR_FILTER = "Airlines for filter";
    static public final String FILTERED_DEPARTURE_AIRPORTS_FOR_FILTER = "Filtered Departure airports for filter";
    static public final String FILTERED_ARRIVAL_AIRPORTS_FOR_FILTER = "Filtered Arrival airports for filter";
    static public final String FILTERED_AIRLINES_FOR_FILTER = "Filtered Airlines for filter";

    /**
     * These four mirror the four time keys above with a Filtered prefix in both name and value,
     * keeping filtered and unfiltered times apart.
     */
    static public final String FILTERED_DEPARTURE_START_TIME = "Filtered Departure Start Time";
    static public final String FILTERED_DEPARTURE_END_TIME = "Filtered Departure End Time";
    static public final String FILTERED_ARRIVAL_START_TIME = "Filtered Arrival Start Time";
    static public final String FILTERED_ARRIVAL_END_TIME = "Filtered Arrival End Time";

    /**
     * Lowercase two-letter ISO 639-1 language codes.
     */
    static public final String ENGLISH = "en";
    static public final String CHINESE = "zh";
    static public final String HINDI = "hi";
    static public final String SPANISH = "es";
    static public final String FRENCH = "fr";
    static public final String ARABIAN = "ar";
    static public final String PORTUGUES = "pt";
    static public final String DEUTSCH = "de";
    static public final String KOREAN = "ko";
    static public final String ITALIAN = "it";
    static public final String TURKISH = "tr";

    /**
     * Uses an underscore between language and region parts, unlike the bare codes above.
     */
    static public final String CHINESE_SIMPLE = "zh_CH";

    /**
     * A fixed value, not read from the device, and not among the language codes listed above.
     */
    static public final String CURRENT_LANG = "ru";

    static public final String NEW_INSTANCE = "New Instance";
    static public final String FRAGMENT = "Fragment";
    static public final String STATE = "State";

    static public final String FILTERED_MODE = "Filtered mode";

}
