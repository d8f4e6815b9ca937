/*
 * Stand-in for a Google Play services class that the app calls: only the members it calls, and
 * they do nothing. No ad, analytics or app-indexing service is reached.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
