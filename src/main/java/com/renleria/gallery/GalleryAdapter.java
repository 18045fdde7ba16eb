/*
 * View-based pager adapter. Each page inflates the gallery item layout, which holds a zoomable
 * image and a progress bar, loads the item's full-size URL through the shared Picasso loader, and
 * hides the progress bar when the bitmap arrives. The page view itself is returned as the page
 * key, which is why isViewFromObject can compare by identity and destroyItem can remove the object
 * as a view.
 */
package com.renleria.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renleria.R;
import com.renleria.model.postdetails.Content;
import com.renleria.network.HttpClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.List;

public class GalleryAdapter extends PagerAdapter {

    private List<Content> data;
    private LayoutInflater inflater;

    public GalleryAdapter(Context context, List<Content> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Inflated without a parent; the layout params are supplied when the view is added to the
        // pager below.
        View v = inflater.inflate(R.layout.images_gallery_item, null);
        final ImageViewTouch mImage = (ImageViewTouch) v.findViewById(R.id.imageZoommable);
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        final ProgressBar progress = (ProgressBar) v.findViewById(R.id.progressBar);
        // Loads the full-size image. onBitmapFailed does nothing, so the progress bar stays
        // visible when loading fails. Picasso holds a Target weakly, so the page view keeps it.
        Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
                Matrix imageMatrix = new Matrix();
                // A freshly built Matrix is always the identity, so this always passes null as the
                // matrix.
                mImage.setImageBitmap(bitmap, imageMatrix.isIdentity() ? null : imageMatrix, -1, -1);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapFailed(Drawable arg0) {
            }

            @Override
            public void onPrepareLoad(Drawable arg0) {
            }
        };
        v.setTag(target);
        HttpClient.getPicassoImageLoader().load(data.get(position).getUrlFull()).into(target);
        ((ViewPager) collection).addView(v, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;

    }

    /**
     * The object is the view that instantiateItem returned for this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list yields no pages.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
