/*
 * Loads images by URL through Volley's ImageLoader and places them into an ImageView, backed by an
 * in-memory bitmap LRU cache sized from the device's memory class. Each display call creates a
 * listener bound to one view and an optional play button. Volley calls that listener back with the
 * cached or downloaded bitmap, or with an error.
 */
package com.renleria.network.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.util.BitmapLruCache;

/**
 * Helper class for {@link com.android.volley.toolbox.ImageLoader} used to avoid repetition of the
 * listeners
 */
public class HttpImageLoader implements ImageDisplayer {

    private static int netwidth = 0;
    private final ImageLoader loader;
    private BitmapLruCache bitmapLruCache;

    public HttpImageLoader(RequestQueue requestQueue) {
        ActivityManager manager =
                (ActivityManager) RenleriaApplication.getContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memoryClass / 8;
        // The memory class is in megabytes, so for 64 the size passed in is 1024 * 1024 * 64 / 8 =
        // 8,388,608.
        bitmapLruCache = new BitmapLruCache(cacheSize);
        loader = new ImageLoader(requestQueue, bitmapLruCache);

    }

    @Override
    public void display(String url, ImageView imageView) {
        display(url, imageView, null);
    }

    @Override
    public void display(String url, ImageView imageView, View playButton) {
        // A null or invalid URL is ignored, and the view keeps whatever image it already shows.
        if (URLUtil.isValidUrl(url)) {
            // Both resource ids are passed as zero, so the listener sets no placeholder image and
            // no error image.
            ImgListener img = new ImgListener(imageView, 0, 0, playButton);
            loader.get(url, img);
        }
    }

    final class ImgListener implements ImageLoader.ImageListener {

        private ImageView view;
        private View playButton;
        private int defaultImageResId;
        private int errorImageResId;

        public ImgListener(ImageView view, int defaultImageResId, int errorImageResId,
                View playButton) {
            this.view = view;
            this.defaultImageResId = defaultImageResId;
            this.errorImageResId = errorImageResId;
            this.playButton = playButton;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Bitmap bitmap = response.getBitmap();
            if (view != null) {
                if (bitmap != null) {
                    // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect
                    // ratio.
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setImageBitmap(bitmap);
                    if (playButton != null) {
                        // The play button is only made visible here and never hidden, and only
                        // once a real bitmap arrives.
                        playButton.setVisibility(View.VISIBLE);
                    }
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
                view.invalidate();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A load error changes the view only when a nonzero error resource id was given.
            if (errorImageResId != 0) {
                view.setImageResource(R.drawable.no_image);
            }
        }

    }
}
