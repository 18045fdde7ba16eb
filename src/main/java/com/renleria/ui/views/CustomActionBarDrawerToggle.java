/*
 * Subclass of the support ActionBarDrawerToggle that only forwards its constructor arguments, so
 * it behaves exactly like the base toggle. The ints are the drawer icon and two accessibility
 * string resources.
 */
package com.renleria.ui.views;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

/**
 * The drawer toggle of the activities with the category drawer; it ties the action bar's home
 * button to the drawer.
 */
public class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {

    public CustomActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
            int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
                closeDrawerContentDescRes);
    }
}
