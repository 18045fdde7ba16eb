/*
 * A ViewPager whose swiping can be switched off, and whose adapter must report, for each page,
 * whether scrolling left or right is allowed. Callers read the adapter's answers through
 * isItemScrollableLeft and isItemScrollableRight and change swiping with the two setters. Touch
 * handling stops only when both directions are disabled.
 */
package com.renleria.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerWithHndleScroll extends ViewPager {

    private boolean isPagingEnabledLeft = true;
    private boolean isPagingEnabledRight = true;
    private boolean isPagingEnabled;

    public ViewPagerWithHndleScroll(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // If either direction is enabled, every swipe reaches the pager in both directions; only
        // disabling both stops paging.
        if (!isPagingEnabledLeft && !isPagingEnabledRight) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning false here lets child views keep the touch stream instead of the pager taking
        // over a drag.
        if (!isPagingEnabledLeft && !isPagingEnabledRight) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public boolean isItemScrollableLeft(int pos) {

        if (getAdapter() != null) {
            // The cast holds because setAdapter accepts only adapters that implement
            // OnScrollEnabledListener; with no adapter the answer is false.
            return ((OnScrollEnabledListener)getAdapter()).isScrollEnabledLeft(pos);
        } else {
            return false;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter is passed through so the pager can be cleared. A non-null adapter without
        // the interface throws IllegalArgumentException.
        if (adapter != null) {
            if (adapter instanceof OnScrollEnabledListener) {
                super.setAdapter(adapter);
            } else {
                throw new IllegalArgumentException(adapter.getClass().getCanonicalName()
                        + " must implement " + OnScrollEnabledListener.class);
            }
        } else {
            super.setAdapter(adapter);
        }
    }

    public boolean isItemScrollableRight(int pos) {

        if (getAdapter() != null) {
            return ((OnScrollEnabledListener)getAdapter()).isScrollEnabledRight(pos);
        } else {
            return false;
        }
    }

    public void setPagingEnabledLeft(boolean isPagingEnabledLeft) {

        this.isPagingEnabledLeft = isPagingEnabledLeft;
    }

    public void setPagingEnabledRight(boolean isPagingEnabledRight) {

        this.isPagingEnabledRight = isPagingEnabledRight;
    }


    public interface OnScrollEnabledListener {
        boolean isScrollEnabledLeft(int pos);

        boolean isScrollEnabledRight(int pos);
    }
}
