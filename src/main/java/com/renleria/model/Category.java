/*
 * Enum of post categories, each holding a display title read from string resources when the enum
 * class is first loaded. getTitle falls back to the constant name when the title is empty, and
 * DataManager builds database table names from these titles.
 */
package com.renleria.model;

import android.text.TextUtils;

import com.renleria.RenleriaApplication;
import com.renleria.R;

public enum Category {
    /**
     * These lookups run during enum initialization, so the application context must already be
     * available the first time Category is touched.
     */
    LATEST(RenleriaApplication.getContext().getString(R.string.latest_menu_item)),
    POPULAR(RenleriaApplication.getContext().getString(R.string.popular_menu_item)),
    /**
     * An empty title makes getTitle return the name, e.g. "FEATURED".
     */
    FEATURED(""),
    FEATURED_POST(""),
    NEWS(RenleriaApplication.getContext().getString(R.string.news_menu_item)),
    FUN(RenleriaApplication.getContext().getString(R.string.fun_menu_item)),
    CULTURE(RenleriaApplication.getContext().getString(R.string.culture_menu_item)),
    GEEK(RenleriaApplication.getContext().getString(R.string.geek_menu_item)),
    PEOPLE(RenleriaApplication.getContext().getString(R.string.people_menu_item)),
    SEARCH(""),
    AUTHOR("");
    
    private String mTitle;

    Category(String title) {
       mTitle = title;
    }

    public  String getTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        } else {
            return name();
        }
    }
}
