/*
 * Fetches the app Config with a plain GET to version.php on the HttpClient host, without the
 * ?method= query form that the other requests use.
 */
package com.renleria.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.renleria.model.config.Config;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Check to see if the server has an update for the app
 */
public class GetConfig extends GsonRequest<Config> {

    /**
     * Built once when the class loads, so a host change made after that is not reflected in this
     * URL.
     */
    public static final String METHOD = HttpClient.getInstance().getHost() +"version.php";

	public static final Type CLASS = new TypeToken<Config>() {}.getType();
	
	public GetConfig(Response.Listener<Config> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, METHOD, null, CLASS, listener, errorListener);
	}

}
