/*
 * Runs a text search for posts, reusing PostListLoader's constructor for the paging flag and its
 * start logic, and adding the query string from the "SEARCH_TEXT" entry. loadInBackground replaces
 * the category lookup with DataManager.getSearchPostList. A failed search delivers an empty list.
 */
package com.renleria.ui.loaders.supportv4;

import android.content.Context;
import android.os.Bundle;

import com.renleria.model.Category;
import com.renleria.model.DataManager;
import com.renleria.model.Post;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PostsSearchLoader  extends PostListLoader{

    /**
     * Stays empty when the bundle has no "SEARCH_TEXT" entry.
     */
    private String searchText = "";
    public PostsSearchLoader(Context context,  Bundle bundle) {
        super(context,bundle);
        if(bundle.containsKey("SEARCH_TEXT")){
            searchText = bundle.getString("SEARCH_TEXT");
        }
    }

    public static Bundle getArgsBundle(String searchText,  boolean loadNextPage){
        // The parent's bundle, with Category.SEARCH and author id 0, supplies the paging key that
        // isLoadNextPage later reads.
        Bundle parameters = getArgsBundle(Category.SEARCH, 0, loadNextPage);
        parameters.putString("SEARCH_TEXT", searchText);
        return parameters;
    }

    public List<Post> loadInBackground() {
        try {
            // Only the query and paging flag reach DataManager; the category, author id and
            // refresh flag stored by the parent are ignored here.
            return DataManager.getInstance().getSearchPostList(searchText, isLoadNextPage());
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
}
