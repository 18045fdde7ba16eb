/*
 * Picasso transformation that scales every image so its width equals the screen's short side,
 * keeping the image's aspect ratio.
 */
package com.renleria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.squareup.picasso.Transformation;

public class ResizeTransformation implements Transformation {
	private Context context = null;

	public ResizeTransformation(Context context) {
		this.context = context;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int min = (displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
				: displayMetrics.heightPixels);
		// Example: a 1000x500 image on a 1080x1920 screen gives a ratio of 0.5 and a 1080x540
		// result.
		double aspectRatio = (double) source.getHeight() / source.getWidth();
		int width = min;
		int height = (int) (width * aspectRatio);
		Bitmap result = Bitmap.createScaledBitmap(source, width, height, false);
		// Picasso expects the source to be recycled when a new bitmap is returned.
		if (result != source) {
			source.recycle();
		}
		return result;
	}

	@Override
	public String key() {
		return "resize";
	}
}
