/*
 * Fetches one author's details from the getAuthor web method, with authorId as the only query
 * argument. Gson parses the reply into an Author.
 */
package com.renleria.network;

import com.android.volley.Response;
import com.renleria.model.author.Author;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Get author details through web service.
 */
public class GetAuthorRequest extends GsonGetRequest<Author> {
	
	public static final String METHOD_NAME = "getAuthor";
	
	public static final Type CLASS = new TypeToken<Author>() {}.getType();

	public GetAuthorRequest(final Long authorId, final Response.Listener<Author> listener, 
			final Response.ErrorListener errorListener) {

        super(METHOD_NAME, CLASS, listener, errorListener, new HashMap<String, Object>() {
            {
                // A null authorId becomes the text "null" in the URL, because the argument passes
                // through String.valueOf before encoding.
                put("authorId", authorId);
            }
        });
		
	}

}
