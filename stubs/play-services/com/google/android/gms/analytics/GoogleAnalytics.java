/*
 * Stand-in for a Google Play services class that the app calls: only the members it calls, and
 * they do nothing. No ad, analytics or app-indexing service is reached.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        // A new object each call, unlike the SDK's shared singleton.
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
