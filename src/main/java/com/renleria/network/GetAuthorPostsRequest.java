/*
 * Requests one page of an author's posts from the getPosts web method, passing authorId, perPage
 * and page as query arguments. Gson parses the reply into a List of Post.
 */
package com.renleria.network;

import com.android.volley.Response;
import com.renleria.model.Post;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Get the post list of an author.
 */
public class GetAuthorPostsRequest extends GsonGetRequest<List<Post>> {

    public static final String METHOD_NAME = "getPosts";

    /**
     * The TypeToken keeps the generic List<Post> type, which a plain class literal would lose to
     * erasure.
     */
    public static final Type CLASS = new TypeToken<List<Post>>() {
    }.getType();

    public GetAuthorPostsRequest(final long authorId, final int perPage, final int page,
                                 final Response.Listener<List<Post>> listener,
                                 final Response.ErrorListener errorListener) {


        // An anonymous HashMap subclass with an initializer block fills the arguments, and the
        // map's iteration order sets their order in the URL.
        super(METHOD_NAME, CLASS, listener, errorListener, new HashMap<String, Object>() {{
            put("authorId", authorId);
            put("perPage", perPage);
            put("page", page);
        }});
    }

}
