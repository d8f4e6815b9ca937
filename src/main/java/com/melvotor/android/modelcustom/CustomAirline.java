/*
 * A mutable holder whose key and name stay null until set; only checked has a starting value.
 */
package com.melvotor.android.modelcustom;

/**
 * An airline offered by the flight filter: its code (key), its name, and whether its flights are
 * kept. A new airline is kept, which is also what the filter's Clear sets.
 */
public class CustomAirline {
    private String key;
    private String name;
    /**
     * Starts true, so an airline the user never touches keeps its flights.
     */
    private boolean checked = true;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
