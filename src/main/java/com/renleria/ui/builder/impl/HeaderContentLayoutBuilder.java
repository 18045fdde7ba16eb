/*
 * Implements the content builder interface for a post content block by holding the activity and
 * content it is given; build returns null, so callers receive no view from it.
 */
package com.renleria.ui.builder.impl;

import android.app.Activity;
import android.view.View;

import com.renleria.model.postdetails.Content;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;

public class HeaderContentLayoutBuilder implements ContentLayoutBuilder {

    private Activity activity;
    private Content content;

    public HeaderContentLayoutBuilder(Activity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public View build() {
        return null;
    }
}
