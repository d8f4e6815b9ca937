/*
 * Stand-in for a Google Play services class that the app calls: only the members it calls, and
 * they do nothing. No ad, analytics or app-indexing service is reached.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    /**
     * A plain Object here, while the SDK's is a typed Api instance.
     */
    public static final Object API = new Object();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    /** Index calls go nowhere. */
    public static final class AppIndexApi {
        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
