/*
 * Runs a full-screen image pager with a "current of total" counter and a caption panel. A subclass
 * calls showGallery once its data is ready. showGallery asks the subclass for the image list and
 * the starting index, then installs a GalleryFragmentAdapter. That adapter's fragments report
 * whether a zoomed image can still pan, and the activity turns off paging in that direction, so a
 * swipe pans the image instead of turning the page. A single tap on an image slides the caption
 * panel in or out. contentList is shared with showDetails and stays null until showGallery assigns
 * it.
 */
package com.renleria.gallery;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renleria.R;
import com.renleria.model.postdetails.Content;
import com.renleria.ui.ViewPagerWithHndleScroll;

import java.util.List;

public abstract class BaseGalleryActivity extends FragmentActivity {

    private ViewPagerWithHndleScroll gallery;
    /**
     * Filled by showGallery and indexed by showDetails with a one-based page number minus one.
     */
    private List<Content> contentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.images_gallery);
        initView();
    }

    private void initView() {
        gallery = (ViewPagerWithHndleScroll) findViewById(R.id.galleryPager);
        gallery.setPageTransformer(true, new ZoomOutPageTransformer());
        // Paging starts open both ways; the page-selected callback or a fragment's touch report
        // narrows it later.
        gallery.setPagingEnabledLeft(true);
        gallery.setPagingEnabledRight(true);
        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Re-reads both paging flags for the newly selected page, so the flags follow that
                // page rather than the last page touched.
                gallery.setPagingEnabledLeft(gallery.isItemScrollableLeft(position));
                gallery.setPagingEnabledRight(gallery.isItemScrollableRight(position));
                // Pager positions start at zero but showDetails takes a one-based number. Position
                // 0 shows "1 of N".
                showDetails(position + 1);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Sets the counter only once an adapter exists, then shows the title of item current-1 as the
     * caption. An empty or null title clears the text instead.
     */
    private void showDetails(int current) {
        TextView tvPagesCount = (TextView) findViewById(R.id.pagesCount);
        if (gallery.getAdapter() != null) {
            tvPagesCount.setText(current + " of " + gallery.getAdapter().getCount());
        }
        TextView tvDescription = (TextView) findViewById(R.id.textDescription);
        String description = contentList.get(current - 1).getTitle();
        if (!TextUtils.isEmpty(description)) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(description);
        }
        else {
            // The text is cleared and made INVISIBLE rather than GONE, so the caption view keeps
            // its space in the layout.
            tvDescription.setText("");
            tvDescription.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When animated, the panel plays slide_up and is marked VISIBLE only when the animation ends.
     * Without animation it becomes visible at once.
     */
    private void showDescription(boolean animate) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.layoutDescription).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (animate)
            findViewById(R.id.layoutDescription).startAnimation(animation);
        else
            findViewById(R.id.layoutDescription).setVisibility(View.VISIBLE);
    }

    private void hideDescription(boolean animate) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel becomes INVISIBLE only after slide_bottom finishes, so it stays
                // visible while it slides out.
                findViewById(R.id.layoutDescription).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (animate)
            findViewById(R.id.layoutDescription).startAnimation(animation);
        else
            findViewById(R.id.layoutDescription).setVisibility(View.INVISIBLE);
    }

    private void changeDescriptionVisibility() {
        // Any state other than VISIBLE counts as hidden. While a hide animation runs, the panel
        // still reports VISIBLE, so another tap starts another hide.
        if (findViewById(R.id.layoutDescription).getVisibility() != View.VISIBLE)
            showDescription(true);
        else
            hideDescription(true);
    }

    /**
     * contentList must be assigned before the adapter is built and before showDetails reads it.
     */
    protected void showGallery() {
        contentList = getImagesContent();
        gallery.setAdapter(new GalleryFragmentAdapter(getSupportFragmentManager(), contentList, new ImageFragment.OnImageScrollListener() {

            @Override
            public void onCanScroll(boolean canScrollLeft, boolean canScrollRight) {
                // The fragment sends values that are already negated, so true here means paging
                // that way is allowed.
                gallery.setPagingEnabledLeft(canScrollLeft);
                gallery.setPagingEnabledRight(canScrollRight);
            }

            @Override
            public void onSingleClick() {
                changeDescriptionVisibility();
            }
        }));
        gallery.setCurrentItem(getSelectedPosition(contentList));
        // Fills the counter and caption for the starting page directly instead of relying on the
        // page-change callback.
        showDetails(gallery.getCurrentItem() + 1);
        // The caption panel starts out shown, with no animation.
        showDescription(false);
    }


    /**
     * Override it to provide the images to show inside the gallery
     *
     * @return the list of image contents to show
     */
    protected abstract List<Content> getImagesContent();

    /**
     * Override it to get position of preview image to focus inside the gallery
     *
     * @param contentList list of post images
     * @return the position in contentList of the image to focus at first time when the gallery is opened
     */
    protected abstract int getSelectedPosition(List<Content> contentList);

}
