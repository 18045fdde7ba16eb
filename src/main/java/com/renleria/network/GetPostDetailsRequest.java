package com.renleria.network;

import android.util.Log;

import com.android.volley.Response;
import com.renleria.model.postdetails.PostDetail;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Get the details of a post given the post id.
 */
public class GetPostDetailsRequest extends GsonGetRequest<PostDetail> {


    /**
     * Fetches one post's details from the getPost web method by postId, and Gson parses the reply
     * into a PostDetail.
     */
    public static final String METHOD_NAME = "getPost";

    public static final Type CLASS = new TypeToken<PostDetail>() {
    }.getType();

    public GetPostDetailsRequest(final String postId, final Response.Listener<PostDetail> listener,
                                 final Response.ErrorListener errorListener) {


        super(METHOD_NAME, CLASS, listener, errorListener, new HashMap<String, Object>() {{
            // Logs the id at verbose level each time a request is built, before it is added as the
            // only argument.
            Log.v("postSource", "postId: " +postId);
            put("postId", postId);
        }});
    }


}
