package com.melvotor.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's stock shadow keeps tabs in a list of its own and
 * looks the TabWidget up in the activity, so a TabHost in a fragment's view has no tabs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Its tab specs keep their own indicator and content too. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
