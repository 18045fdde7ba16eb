/*
 * Sends a Volley request and decodes the JSON response into T using a Gson set up with the Post
 * and Config deserializers and the API date format. The caller supplies the target Type, the body
 * and the listeners. Volley calls parseNetworkResponse on a worker thread and delivers either the
 * parsed object or a ParseError to those listeners.
 */
package com.renleria.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.ConfigDeserializer;
import com.renleria.model.Post;
import com.renleria.model.PostDeserializer;
import com.renleria.model.config.Config;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class GsonRequest<T> extends JsonRequest<T> {

    private static final String TAG = "parseNetworkResponse";
    protected final Gson gson;
    /**
     * A Type rather than a Class, so parameterized types can be targeted as well as plain classes.
     */
    private final Type clazz;

    /**
     * Read once when the class loads, so the application context must already exist before the
     * first request is built.
     */
    private static final String DATE_FORMAT =
            RenleriaApplication.getContext().getString(R.string.api_date_format);

    public GsonRequest(int method, String url, String requestBody, Type clazz,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        Log.v("request url : ", url);

        // Each request builds its own Gson with the same adapters and date format.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Post.class, new PostDeserializer());
        gsonBuilder.registerTypeAdapter(Config.class, new ConfigDeserializer());
        gsonBuilder.setDateFormat(DATE_FORMAT);

        gson = gsonBuilder.create();

        this.clazz = clazz;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> parsedResponse = null;
        try {
            // The body bytes are decoded with the charset named in the response headers.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            Log.v(TAG, json);
            // The cache entry built from the response headers travels with the parsed object.
            parsedResponse = Response
                    .success(gson.<T>fromJson(json, clazz),
                            HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            parsedResponse = Response.error(new ParseError(e));
        }
        return parsedResponse;
    }
}
