/*
 * Animates ViewPager pages during a swipe. ViewPager calls transformPage for each attached page
 * with that page's offset from the centre, measured in page widths. The page's scale, horizontal
 * shift and alpha are set from that offset alone, and any page beyond one width on either side is
 * made fully transparent.
 */
package com.renleria.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the current one while the gallery is swiped: a page one
 * full page away is shown at MIN_SCALE and MIN_ALPHA, the current page at full size and opacity.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1) {
            // Off screen to the left.
            page.setAlpha(0);
        } else if (position <= 1) {
            // Scale drops linearly with distance but never goes below MIN_SCALE, so position 0.1
            // gives 0.9 and any position from 0.15 to 1 gives 0.85. For a 1080x1920 page at
            // position 0.1, horizontalMargin is 54 and verticalMargin is 96. The shift is then -54
            // + 48 = -6 and the alpha is 0.5 + 0.05/0.15*0.5, about 0.67.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
            float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
            // Pulls the shrunk page back toward the centre, so the gap between pages stays small.
            if (position < 0) {
                page.setTranslationX(horizontalMargin - verticalMargin / 2);
            } else {
                page.setTranslationX(-horizontalMargin + verticalMargin / 2);
            }

            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // The alpha follows the scale: MIN_ALPHA at MIN_SCALE, 1 at full size.
            page.setAlpha(MIN_ALPHA
                    + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else {
            // Off screen to the right.
            page.setAlpha(0);
        }
    }
}
