/*
 * Stand-in for a Google Play services class that the app calls: only the members it calls, and
 * they do nothing. No ad, analytics or app-indexing service is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view in the banner's place: no ad is loaded or shown, so it takes no room. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Unlike the SDK, no listener callback ever follows this call.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
