/*
 * Holds one shared set of network tools for the whole process: a Volley request queue, a Volley
 * image loader on that same queue, a Picasso instance and the host URL from resources. The static
 * instance is built when the class loads, so the application context must exist by then. execute
 * gives every request it queues the same retry policy.
 */
package com.renleria.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.network.image.HttpImageLoader;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executors;

public class HttpClient {

    private static final HttpClient instance = new HttpClient();
    /**
     * Picasso downloads run on a fixed pool of this many threads.
     */
    private static final int PICASSO_MAX_THREAD = 5;

    private final RequestQueue requestQueue;
    private final HttpImageLoader imageLoader;
    private final Picasso mPicasso;
    private String host;

    public HttpClient() {
        requestQueue = Volley.newRequestQueue(RenleriaApplication.getContext());
        host = RenleriaApplication.getContext().getString(R.string.host_url);
        imageLoader = new HttpImageLoader(requestQueue);
        mPicasso = new Picasso.Builder(RenleriaApplication.getContext())
                .indicatorsEnabled(false)
                .downloader(new OkHttpDownloader(RenleriaApplication.getContext()))
                .executor(Executors.newFixedThreadPool(PICASSO_MAX_THREAD))
                .build();
    }

    public static HttpClient getInstance() {
        // Returns the instance made at class load; calling the public constructor directly builds
        // a separate queue and loaders.
        return instance;
    }

    public static HttpImageLoader getImageLoader() {
        return getInstance().imageLoader;
    }

    public static Picasso getPicassoImageLoader(){
        return getInstance().mPicasso;
    }

    /**
     * Replaces any retry policy the request already had. Under Volley's default policy each retry
     * grows the timeout by timeout times 3, so the four attempts wait 5, 20, 80 and 320 seconds.
     */
    public void execute(Request request) {
        // 5 sec timeout, up to 3 retries with a backoff multiplier of 3
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 3));

        requestQueue.add(request);
    }

    public String getHost() {
        return host;
    }
}
