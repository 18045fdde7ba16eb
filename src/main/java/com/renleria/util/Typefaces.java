/*
 * Serves asset fonts from one static table that fills lazily, one entry per asset path, guarded by
 * the table's own lock.
 */
package com.renleria.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads each asset font once and keeps it by its asset name, so the same {@link Typeface} is
 * shared by every caller.
 */
public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context context, String assetName) {
        // Check, load and put run under one lock, so two threads asking at once cannot both load
        // the same asset.
        synchronized (cache) {
            if (!cache.containsKey(assetName)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetName);
                cache.put(assetName, typeface);
            }
            return cache.get(assetName);
        }
    }
}
