/*
 * Two shadows that define no methods, one for TabHost and a nested one for TabHost.TabSpec, each
 * replacing Robolectric's default shadow for its class.
 */
package com.renleria.start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own Android code: Robolectric's default TabHost shadow
 * looks its TabWidget up in the activity, where a fragment's view being created is not attached
 * yet.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * A shadow covers only the class it names, so the nested TabSpec needs its own.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
