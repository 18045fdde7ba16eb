/*
 * Gson model of an image's full width and height in pixels. Both read 0 when absent, so a ratio
 * such as height / width needs a zero check first.
 */
package com.renleria.model.postdetails;

import com.google.gson.annotations.SerializedName;

/**
 * Pixel size of an image at full size; the builders keep its aspect ratio.
 */
public class SizeFull {

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
