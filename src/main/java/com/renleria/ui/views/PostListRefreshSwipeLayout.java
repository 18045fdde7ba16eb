/*
 * SwipeRefreshLayout for post lists whose only addition is setRenleriaColorScheme.
 */
package com.renleria.ui.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.renleria.R;

public class PostListRefreshSwipeLayout extends SwipeRefreshLayout {

   public PostListRefreshSwipeLayout(Context context) {
      super(context);
   }

   public PostListRefreshSwipeLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Applies four color resources to the refresh indicator; call it after construction, since
    * neither constructor sets the colors.
    */
   public void setRenleriaColorScheme() {
      setColorSchemeResources(R.color.swipe_first, R.color.swipe_second, R.color.swipe_third, R.color.swipe_fourth);
   }

}
