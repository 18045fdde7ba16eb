/*
 * Fetches featured posts from the getFeaturedPosts method and flattens the reply into one list.
 * The featured_post object comes first, then each featured_subposts entry, then each viral_home
 * entry, in reply order. All three keys must be present, and a missing one, a bad charset or a
 * Post parse error makes the whole reply a VolleyError rather than a partial list.
 * POSITION_FEATURED_POST names index 0, where the single featured post lands.
 */
package com.renleria.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renleria.model.Post;
import com.renleria.util.LOG;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get the list of featured posts.
 * The list is built from featured_post, followed by featured_subposts and viral_home.
 */
public class GetViralPostsListRequest extends GsonGetRequest<List<Post>> {

    public static final int POSITION_FEATURED_POST = 0;

    public static final int FEATURED_POSTS_COUNT = 4;

    public static final String METHOD_NAME = "getFeaturedPosts";

    public static final Type CLASS = new TypeToken<List<Post>>() {
    }.getType();

    public GetViralPostsListRequest(Response.Listener<List<Post>> listener, Response.ErrorListener errorListener) {

        super(METHOD_NAME, CLASS, listener, errorListener, new HashMap<String, Object>(0));

    }

    /**
     * The response is parsed by hand here instead of through the generic Gson parsing.
     */
    @Override
    protected Response<List<Post>> parseNetworkResponse(final NetworkResponse response) {
        Response parsedResponse;
        List<Post> result = new ArrayList<Post>(0);
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject root = new JSONObject(json);
            JSONObject featured_post = root.getJSONObject("featured_post");
            // Added first, which puts it at POSITION_FEATURED_POST.
            result.add(new Post(featured_post));

            // For example, three subposts and five viral_home posts give 9 items: index 0 is the
            // featured post, 1 to 3 are the subposts and 4 to 8 are the viral posts.
            JSONArray featured_subposts = root.getJSONArray("featured_subposts");
            for (int i = 0; i < featured_subposts.length(); i++) {
                result.add(new Post((JSONObject) featured_subposts.get(i)));
            }

            JSONArray viral_home = root.getJSONArray("viral_home");
            for (int i = 0; i < viral_home.length(); i++) {
                result.add(new Post((JSONObject) viral_home.get(i)));
            }
            // A null cache entry means Volley does not store this response in its cache.
            parsedResponse = Response.success(result, null);

        } catch (UnsupportedEncodingException | JSONException | ParseException e) {
            LOG.e("Error while parsing viral posts request. ", e);
            parsedResponse = Response.error(new VolleyError(e));
        }

        return parsedResponse;
    }

}
