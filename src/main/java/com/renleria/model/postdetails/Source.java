/*
 * Gson model of a block's attribution, a title and a url, each left null when the JSON omits it.
 * It is nested in Content and in Description.
 */
package com.renleria.model.postdetails;

import com.google.gson.annotations.SerializedName;

/**
 * Where a content block comes from: a link title and its url.
 */
public class Source {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
