/*
 * Gson model of a text piece used in several places: a content block's description and
 * pre_description, and a post's conclusion. Any of its three fields may be null when the JSON
 * leaves it out.
 */
package com.renleria.model.postdetails;

import com.google.gson.annotations.SerializedName;

/**
 * A piece of text of a post: plain text, its html form and where it comes from.
 */
public class Description {

    @SerializedName("text")
    private String text;

    @SerializedName("html")
    private String html;

    @SerializedName("source")
    private Source source;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

}
