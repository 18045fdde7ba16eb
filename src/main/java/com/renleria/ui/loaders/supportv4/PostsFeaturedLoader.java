/*
 * Builds the featured feed by fetching two post lists from DataManager, FEATURED_POST and
 * FEATURED, and merging them into one list. A Bundle from getUpdateArgsBundle sets the refresh
 * flag; null args mean a normal load. The content-changed flag set in the constructor makes the
 * first onStartLoading force a load, and failures yield an empty list.
 */
package com.renleria.ui.loaders.supportv4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.renleria.model.Category;
import com.renleria.model.DataManager;
import com.renleria.model.Post;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PostsFeaturedLoader extends AsyncTaskLoader<List<Post>> {
   private boolean isRefresh;

   public static Bundle getUpdateArgsBundle() {
      Bundle parameters = new Bundle();
      parameters.putBoolean("load_update", true);
      return parameters;
   }

   public PostsFeaturedLoader(Context context, Bundle arg) {
      super(context);
      if (arg != null) {
        isRefresh = arg.getBoolean("load_update");
      }
      onContentChanged();
   }

   @Override
   protected void onStartLoading() {
      if (takeContentChanged())
         forceLoad();
   }

   @Override
   public List<Post> loadInBackground() {
      try {
         List<Post> posts = DataManager.getInstance().getPostList(Category.FEATURED, false, 0, isRefresh);
         // Inserting at index 0 puts every FEATURED_POST item ahead of the FEATURED items,
         // changing the list that the first call returned.
         posts.addAll(0, DataManager.getInstance().getPostList(Category.FEATURED_POST, false, 0, isRefresh));
         return posts;
      } catch (ExecutionException e) {
         e.printStackTrace();
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      // Collections.emptyList is immutable, so callers must not add to the result after a failure.
      return Collections.emptyList();
   }
}
