/*
 * Searches posts with the search web method, sending the trimmed query with spaces turned into ^,
 * plus perPage and page. The reply is a JSON object whose posts array is parsed by hand. Each
 * entry with a non-blank id becomes a Post, and other entries are dropped. Any charset, JSON or
 * Post parsing error turns the whole reply into a VolleyError.
 */
package com.renleria.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renleria.model.Post;
import com.renleria.util.JsonUtils;
import com.renleria.util.LOG;
import com.renleria.util.StringUtil;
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
 * Get a list of posts given the search text.
 */
public class GetSearchPostRequest extends GsonGetRequest<List<Post>> {


    public static final String METHOD_NAME = "search";

    public static final Type CLASS = new TypeToken<List<Post>>() {
    }.getType();

    public GetSearchPostRequest(final int perPage, final int page, final String searchText, final Response.Listener<List<Post>> listener,
                                final Response.ErrorListener errorListener) {


        super(METHOD_NAME, CLASS, listener, errorListener, new HashMap<String, Object>() {{

            // Each space is replaced on its own, so "red  car" becomes "red^^car", while tabs
            // stay. A null searchText throws at this point.
            String search = searchText.trim().replaceAll(" ", "^");

            put("query", search);
            put("perPage", perPage);
            put("page", page);
        }});
    }

    /**
     * The response is parsed by hand here instead of through the generic Gson parsing.
     */
    @Override
    protected Response<List<Post>> parseNetworkResponse(NetworkResponse response) {
        Response parsedResponse;
        List<Post> result = new ArrayList<Post>(0);
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Logs the whole response body at verbose level.
            Log.v("Executing url", "json: " +json);
            JSONObject root = new JSONObject(json);
            // A reply without a posts key throws JSONException and fails the whole response.
            JSONArray posts = root.getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                JSONObject source = (JSONObject) posts.get(i);
                // Entries whose id JsonUtils reports as blank are skipped rather than built into a
                // Post.
                if (!StringUtil.isBlank(JsonUtils.getString(source, "id"))) {
                    result.add(new Post(source));
                }
            }

            // A null cache entry means Volley does not store this response in its cache.
            parsedResponse = Response.success(result, null);

        } catch (UnsupportedEncodingException | JSONException | ParseException e) {
            LOG.e("Error while parsing most viewed posts request. ", e);
            parsedResponse = Response.error(new VolleyError(e));
        }

        return parsedResponse;
    }


}
