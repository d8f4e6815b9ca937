/*
 * The fields are set once by the constructor and only read back; NavigationDrawerFragment builds
 * four of these and hands them to DrawerItemCustomAdapter to draw the rows.
 */
package com.melvotor.android.model;

/**
 * One row of the navigation drawer: its icon, its name, and whether it is the favourites row (with
 * the counter) or the last-search row.
 */
public class ObjectDrawerItem {
    private int icon;
    private String name;
    private boolean checkFavorite;
    private boolean checkLastSearch;

    /**
     * Both flags false make a plain row; the drawer sets at most one of them per row.
     */
    public ObjectDrawerItem(int icon, String name, boolean checkFavorite, boolean checkLastSearch) {
        this.icon = icon;
        this.name = name;
        this.checkFavorite = checkFavorite;
        this.checkLastSearch = checkLastSearch;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isCheckFavorite() {
        return checkFavorite;
    }

    public boolean isCheckLastSearch() {
        return checkLastSearch;
    }
}
