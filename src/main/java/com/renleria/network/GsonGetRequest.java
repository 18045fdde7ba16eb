package com.renleria.network;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Simplify get requests to web service as the code will repeat quite a lot regardless of the
 * method type.
 */
public class GsonGetRequest<T> extends GsonRequest<T> {

    /**
     * Make a get request to the web service with the given args.
     * @param methodName the web services method to be consumed
     * @param clazz the type of the object that is to be parsed from the response
     * @param listener when the response arrives successfully
     * @param errorListener when the response arrives erroneous
     * @param args the arguments/parameters for the get request
     */
    public GsonGetRequest(final String methodName, final Type clazz, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, Map<String, Object> args) {

        // The full URL is built once, here. args is not read after construction.
        super(Request.Method.GET, composeUrl(methodName, args), null, clazz, listener, errorListener);
    }

    /**
     * Compose web services method url by appending arguments.
     */
    private static String composeUrl(final String methodName, final Map<String, Object> args) {

        // The query string is appended straight to the host. For host H, method getPost and postId
        // 12, the URL is H?method=getPost&postId=12.
        StringBuilder url = new StringBuilder(HttpClient.getInstance().getHost());
        url.append("?method=").append(methodName);
        // Parameters follow the map's iteration order, which for HashMap is not the insertion
        // order.
        for (Map.Entry<String, Object> arg : args.entrySet()) {
            // Only values are encoded; keys are appended as given.
            url.append("&").append(arg.getKey()).append("=").append(encode(arg.getValue()));
        }
        Log.v("parseNetworkResponse",url.toString());
        return url.toString();
    }

    /**
     * URL-encode a query parameter value so it cannot break the query string.
     */
    private static String encode(final Object value) {
        // A null value becomes the text "null".
        String raw = String.valueOf(value);
        try {
            return URLEncoder.encode(raw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            return raw;
        }
    }

}
