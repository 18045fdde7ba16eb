/*
 * Requests post counts per date from the getPostsCounts web method for a days argument and turns
 * the JSON array reply into StatisticAddedPosts objects. The overridden parseNetworkResponse does
 * the parsing, so the String TypeToken passed to the superclass is not used for it. The listener
 * receives the list that is built.
 */
package com.renleria.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renleria.model.StatisticAddedPosts;
import com.renleria.util.LOG;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get the list of posts added by date.
 */
public class GetPostsCountByDate extends GsonGetRequest<List<StatisticAddedPosts>> {


    public static final String METHOD_NAME = "getPostsCounts";

    public static final Type CLASS = new TypeToken<String>() {
    }.getType();

    public GetPostsCountByDate(final String days, final Response.Listener<List<StatisticAddedPosts>> listener,
                               final Response.ErrorListener errorListener) {


        super(METHOD_NAME, CLASS, listener, errorListener, new HashMap<String, Object>() {{
            put("days", days);
        }});
    }

    /**
     * The response is parsed by hand here instead of through the generic Gson parsing.
     */
    @Override
    protected Response<List<StatisticAddedPosts>> parseNetworkResponse(NetworkResponse response) {
        Response parsedResponse;
        // Starts empty, so a reply of [] succeeds with an empty list.
        List<StatisticAddedPosts> result = new ArrayList<>(0);
        try {
            // Decodes the bytes with the charset named in the Content-Type header, falling back to
            // Volley's default when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONArray statistics = new JSONArray(json);
            for (int i = 0; i < statistics.length(); ++i) {
                // Each element must be an object with a date string and an integer count. For
                // example, {"date": "...", "count": 3} gives a record with count 3, and a missing
                // key throws JSONException for the whole reply.
                String date = ((JSONObject) statistics.get(i)).getString("date");
                int count = ((JSONObject) statistics.get(i)).getInt("count");

                StatisticAddedPosts statisticAddedPosts = new StatisticAddedPosts();
                statisticAddedPosts.setDate(date);
                statisticAddedPosts.setCount(count);
                result.add(statisticAddedPosts);
            }
            // A null cache entry means Volley does not store this response in its cache.
            parsedResponse = Response.success(result, null);

        } catch (UnsupportedEncodingException | JSONException e) {
            LOG.e("Error while parsing viral posts request. ", e);
            // Any parse failure goes to the error listener as a VolleyError, not as a partial
            // list.
            parsedResponse = Response.error(new VolleyError(e));
        }

        return parsedResponse;
    }


}
