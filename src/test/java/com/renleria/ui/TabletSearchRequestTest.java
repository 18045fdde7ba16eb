/*
 * Builds a GetSearchPostRequest directly, with a no-op listener and no error listener, and parses
 * its URL to check the query parameters a search sends. The query has its outer spaces trimmed and
 * its inner spaces replaced by carets. The page size and page number go out as numeric strings.
 */
package com.renleria.ui;

import android.net.Uri;

import com.android.volley.Response;
import com.renleria.model.Post;
import com.renleria.network.GetSearchPostRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The search request that the tablet's search sends for a typed query. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletSearchRequestTest {

    @Test
    public void queryIsTrimmedAndItsSpacesSentAsCarets() {
        // The request is only built and never sent, so this listener is not called.
        Response.Listener<List<Post>> none = posts -> { };
        Uri url = Uri.parse(new GetSearchPostRequest(20, 1, "  zebras crossing town ", none, null).getUrl());
        assertEquals("search", url.getQueryParameter("method"));
        assertEquals("zebras^crossing^town", url.getQueryParameter("query"));
        assertEquals("20", url.getQueryParameter("perPage"));
        assertEquals("1", url.getQueryParameter("page"));
    }
}
