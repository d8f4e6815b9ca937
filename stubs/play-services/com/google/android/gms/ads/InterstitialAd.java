/*
 * Stand-in for a Google Play services class that the app calls: only the members it calls, and
 * they do nothing. No ad, analytics or app-indexing service is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loads, so it is never shown. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Unlike the SDK, no listener callback ever follows.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
