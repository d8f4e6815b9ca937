/*
 * Stand-in for a Google Play services class that the app calls: only the members it calls, and
 * they do nothing. No ad, analytics or app-indexing service is reached.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Holds no width or height, unlike the SDK's smart banner size.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
