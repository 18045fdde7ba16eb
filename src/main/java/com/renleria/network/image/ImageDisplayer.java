/*
 * Contract for showing an image from a URL in an ImageView, optionally revealing a play button.
 */
package com.renleria.network.image;

import android.view.View;
import android.widget.ImageView;

public interface ImageDisplayer {
    void display(String imgUrl, ImageView imageView);
    void display(String imgUrl, ImageView imageView, View playButton);
}
