/*
 * Movement method for TextViews with links. It starts a link's view intent itself on finger up, so
 * a missing handler reaches a listener instead of being lost. One lazily made instance is shared,
 * and the setter returns it so setting the listener and installing the method fit in one chain.
 */
package com.renleria.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A {@link LinkMovementMethod} that opens the tapped link and, when no activity can handle the
 * link's intent (for example a mailto: link with no mail app), tells its
 * {@link OnHandleIntentErrorListener} instead of failing. It is a single shared instance, so the
 * listener set last is the one called.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private static CustomLinkMovementMethod sInstance;

    private OnHandleIntentErrorListener mListener;

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    public CustomLinkMovementMethod setOnHandleIntentErrorListener(
            OnHandleIntentErrorListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only finger up opens a link; other actions go to the superclass, which still marks a
        // touched link as selected.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to layout coordinates by removing padding and adding
            // scroll. A tap at y 120, with top padding 20, on a view scrolled 300 down lands at
            // layout y 400.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only spans covering that exact character offset count. When links overlap, the first
            // one returned is opened.
            URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);
            if (links.length != 0) {
                // The link's intent is started here, as URLSpan.onClick would start it, because
                // newer URLSpan.onClick catches ActivityNotFoundException itself and only logs it.
                Context context = widget.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links[0].getURL()));
                // Sets this app's package as the browser application id, which lets a browser
                // reuse one window for this app's links.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (mListener != null) {
                        mListener.onHandleIntentError();
                    }
                }
                // The event is consumed even when no activity was found, so the superclass never
                // handles this tap as well.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Called when the tapped link's intent has no activity to handle it.
     */
    public interface OnHandleIntentErrorListener {
        void onHandleIntentError();
    }
}
