/*
 * Fetches the category details from the getCategories web method with no arguments. Gson parses
 * the reply into a List of CategoryDetails.
 */
package com.renleria.network;

import com.android.volley.Response;
import com.renleria.model.CategoryDetails;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Get categories details.
 */
public class GetCategoriesDetailsRequest extends GsonGetRequest<List<CategoryDetails>> {

    public static final String METHOD_NAME = "getCategories";

    public static final Type CLASS = new TypeToken<List<CategoryDetails>>() {
    }.getType();

    public GetCategoriesDetailsRequest(Response.Listener<List<CategoryDetails>> listener, Response.ErrorListener errorListener) {

        // The empty map still goes through URL composition, which then appends only
        // ?method=getCategories to the host.
        super(METHOD_NAME, CLASS, listener, errorListener, new HashMap<String, Object>(0));

    }

}
