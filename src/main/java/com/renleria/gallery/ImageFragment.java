/*
 * Shows one pager page: a zoomable image loaded from the URL that newInstance stored in the
 * arguments. Once the view exists, a Picasso load with a resize transformation is started into the
 * target field. On success the bitmap is shown and the progress bar hidden. Each touch down or up
 * reports to the listener whether paging should be allowed each way, which is the negation of
 * whether the zoomed image can still pan. Single taps are forwarded too, and the pending load is
 * cancelled on detach.
 */
package com.renleria.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renleria.R;
import com.renleria.network.HttpClient;
import com.renleria.util.ResizeForZoomTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageFragment extends Fragment {

    public static final String IMAGE_URL_EXTRA = "imageUrl";

    private ImageViewTouch mImage;
    /**
     * Not kept in the arguments, so it is lost on recreation and must be set again by the adapter;
     * every use checks it for null.
     */
    private OnImageScrollListener canScrolListener;

    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL_EXTRA, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCanScroll receives paging-allowed flags, not pan flags: fireCanScroll is always called
     * with negated canScroll values.
     */
    public interface OnImageScrollListener {
        public void onCanScroll(boolean canScrollLeft, boolean canScrollRight);

        public void onSingleClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.images_gallery_item, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
	    mImage = (ImageViewTouch) getView().findViewById(R.id.imageZoommable);
	    mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
	    // Reports paging state on touch; the listener returns false, so zoom and pan handling in
	    // the view still happen.
	    mImage.setOnTouchListener(imageOnTouchListener);
	    mImage.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
		    @Override
		    public void onSingleTapConfirmed() {
			    if (canScrolListener != null)
				    canScrolListener.onSingleClick();

		    }
	    });
	    // The target is a field so it stays reachable for the fragment's life, and so onDetach can
	    // cancel this same object.
	    HttpClient.getPicassoImageLoader()
			    .load(getArguments().getString(IMAGE_URL_EXTRA))
			    .transform(new ResizeForZoomTransformation(getActivity()))
			    .into(target);
    }

    private Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
            showImage(bitmap);
        }

        // A failed load leaves the progress bar showing and no image.
        @Override
        public void onBitmapFailed(Drawable arg0) {
        }

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }
    };

    private void showImage(Bitmap bitmap) {
        Matrix imageMatrix = new Matrix();
        // A new Matrix is always the identity, so null is always passed here.
        mImage.setImageBitmap(bitmap, imageMatrix.isIdentity() ? null : imageMatrix, -1, -1);
        hideProgress();
    }

    public boolean canScrollLeft() {
        // At scale 1 or below the image fits and cannot pan. At scale 2.0 the answer comes from
        // canScroll(-1). Needs the view to exist, since mImage is set in initView.
        if (mImage.getScale() <= 1.0f) return false;
        return mImage.canScroll(-1);
    }

    public boolean canScrollRight() {
        if (mImage.getScale() <= 1.0f) return false;
        return mImage.canScroll(1);
    }

    private View.OnTouchListener imageOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                // ACTION_DOWN falls through to ACTION_UP, so both report. Moves and other actions
                // report nothing.
                case MotionEvent.ACTION_DOWN:

                case MotionEvent.ACTION_UP:
                    fireCanScroll(!canScrollLeft(), !canScrollRight());
                    break;
            }

            return false;
        }
    };

    private void hideProgress() {
        // Needs the fragment's view. It is reached only from a successful load, which onDetach
        // cancels.
        getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    private void fireCanScroll(boolean canScrollLeft, boolean canScrollRight) {
        if (canScrolListener != null)
            canScrolListener.onCanScroll(canScrollLeft, canScrollRight);
    }

    public void setCanScrolListener(OnImageScrollListener canScrolListener) {
        this.canScrolListener = canScrolListener;
    }

    @Override
    public void onDetach() {
        // Cancelling before detaching stops a pending load from calling showImage on a fragment
        // whose view is gone.
        HttpClient.getPicassoImageLoader().cancelRequest(target);
        super.onDetach();
    }

}
