package com.renleria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.squareup.picasso.Transformation;

public class ResizeForZoomTransformation implements Transformation {
	private Context context = null;

	public ResizeForZoomTransformation(Context context) {
		super();
		this.context = context;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap result = source;
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int max = (displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels
				: displayMetrics.heightPixels);
		int size = Math.max(source.getHeight(), source.getWidth());
		// Only downscale images much larger than the screen, keeping twice the short side for zooming
		if (size > max * 1.8) {
			// The longer side of the image becomes twice the short side of the screen.
			int longSide = (displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
					: displayMetrics.heightPixels) * 2;
			int width = (int) ((long) source.getWidth() * longSide / size);
			int height = (int) ((long) source.getHeight() * longSide / size);
			result = Bitmap.createScaledBitmap(source, width, height, false);
			// Picasso expects the source to be recycled when a new bitmap is returned.
			// createScaledBitmap may return the source itself, which must stay usable.
			if (result != source) {
				source.recycle();
			}
		}
		return result;
	}

	@Override
	public String key() {
		return "resizeForZoom";
	}
}
