/*
 * Requests one page of posts for a category from the getPosts web method. The category argument is
 * added only when the category is not LATEST, so LATEST sends just perPage and page. Gson parses
 * the reply into a List of Post.
 */
package com.renleria.network;

import com.android.volley.Response;
import com.renleria.model.Category;
import com.renleria.model.Post;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Get a list of posts for a given category.
 */
public class GetPostsRequest extends GsonGetRequest<List<Post>> {


    public static final String METHOD_NAME = "getPosts";

    public static final Type CLASS = new TypeToken<List<Post>>() {
    }.getType();

    public GetPostsRequest(final Category category, final int perPage, final int page, final Response.Listener<List<Post>> listener,
                           final Response.ErrorListener errorListener) {


        super(METHOD_NAME, CLASS, listener, errorListener, new HashMap<String, Object>() {{
            if(category != Category.LATEST) {
                // The title is lower-cased for the argument, so a title "News" is sent as "news".
                // getTitle must not return null here.
                put("category", category.getTitle().toLowerCase());
            }
            put("perPage", perPage);
            put("page", page);
        }});
    }


}
