/*
 * Calls the same getFeaturedPosts method as GetViralPostsListRequest, with no query arguments. The
 * reply goes through the generic Gson parsing into a single FeaturedPosts object instead of a flat
 * list.
 */
package com.renleria.network;

import com.android.volley.Response;
import com.renleria.model.FeaturedPosts;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Get the list of featured posts.
 */
public class GetViralPostsRequest extends GsonGetRequest<FeaturedPosts> {

    /**
     * Holds the same values as the matching constants in GetViralPostsListRequest.
     */
    public static final int POSITION_FEATURED_POST = 0;

    public static final int FEATURED_POSTS_COUNT = 4;

    public static final String METHOD_NAME = "getFeaturedPosts";

    public static final Type CLASS = new TypeToken<FeaturedPosts>() {
    }.getType();

    public GetViralPostsRequest(Response.Listener<FeaturedPosts> listener, Response.ErrorListener errorListener) {

        super(METHOD_NAME, CLASS, listener, errorListener, new HashMap<String, Object>(0));

    }

}
