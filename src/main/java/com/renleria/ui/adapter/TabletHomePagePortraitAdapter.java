/*
 * Reuses the two-post rows of HomePageAdapter and adds 25 pixels of left and right padding to each
 * new row through the setParams hook.
 */
package com.renleria.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.renleria.model.Post;

import java.util.List;

public class TabletHomePagePortraitAdapter extends HomePageAdapter {
    public TabletHomePagePortraitAdapter(Fragment fragment, List<Post> postList, String dbTag) {
        super(fragment, postList, dbTag);
    }

    @Override
    protected void setParams(View view) {
        view.setPadding(25, 0, 25, 0);
    }
}
