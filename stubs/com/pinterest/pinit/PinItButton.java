/*
 * Stand-in for the Pinterest Pin It SDK PinItButton: a plain ImageButton that keeps the pin's
 * page url, image url and description; it posts nothing. Not the real library.
 */
package com.pinterest.pinit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class PinItButton extends ImageButton {

    private static String sPartnerId;
    private static boolean sDebugMode;

    private String mUrl;
    private String mImageUrl;
    private String mDescription;

    public PinItButton(Context context) {
        // No click listener is set, so a tap pins nothing; the SDK's button starts pinning when
        // clicked.
        super(context);
    }

    public PinItButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setPartnerId(String partnerId) {
        sPartnerId = partnerId;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /** Sets the url of the page the pin links to. */
    public void setUrl(String url) {
        mUrl = url;
    }

    /** Sets the url of the image to pin. */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
