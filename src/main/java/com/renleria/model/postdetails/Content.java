/*
 * Gson model of one block of a post's body. A string type tag decides which of the other fields
 * mean anything, and the rest stay at their defaults (null, false or 0) when the server leaves
 * them out. PostDetail holds a list of these blocks in display order.
 */
package com.renleria.model.postdetails;

import com.google.gson.annotations.SerializedName;

/**
 * One content block of a post. The "type" is "text", "image" (a gif too, then isGifImage),
 * "video" or "webview"; each kind fills only the fields it needs.
 */
public class Content {

    /**
     * The tag is free text from the server and this class never checks it against the known kinds.
     * Any value is kept as is, or null when the key is absent.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    /**
     * Text blocks: the text itself (html) and its source. Webview blocks: the page (html). Images
     * and videos: the text below them.
     */
    @SerializedName("description")
    private Description description;

    /**
     * Alignment text as sent by the server; it is not checked here.
     */
    @SerializedName("align")
    private String align;

    @SerializedName("content_description")
    private String content_description;

    /**
     * Image url; for a gif, the animation itself.
     */
    @SerializedName("url")
    private String url;

    /**
     * The Java name differs from the JSON key, so only the annotation ties this field to url_full.
     * Renaming the field keeps parsing working; changing the annotation does not.
     */
    @SerializedName("url_full")
    private String urlFull;

    @SerializedName("source")
    private Source source;

    /**
     * Same shape as description, with its own text, html and source.
     */
    @SerializedName("pre_description")
    private Description pre_description;

    @SerializedName("video")
    private Video video;

    /**
     * A primitive, so a block without is_gif reads as false, the same as an explicit false.
     */
    @SerializedName("is_gif")
    private boolean gifImage;

    /**
     * Still image shown before a gif or a video plays.
     */
    @SerializedName("url_preview")
    private String url_preview;

    /**
     * Reads 0 when the key is absent, so a height of 0 cannot be told apart from a missing height.
     */
    @SerializedName("height")
    private int height;

    /**
     * Null when the server sends no full size; check it for null before reading width or height.
     */
    @SerializedName("size_full")
    private SizeFull size_full;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setContent_description(String content_description) {
        this.content_description = content_description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlFull() {
        return urlFull;
    }

    public void setUrlFull(String urlFull) {
        this.urlFull = urlFull;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Description getPre_description() {
        return pre_description;
    }

    public void setPre_description(Description pre_description) {
        this.pre_description = pre_description;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public boolean isGifImage() {
        return gifImage;
    }

    public void setGifImage(boolean gifImage) {
        this.gifImage = gifImage;
    }

    public String getUrl_preview() {
        return url_preview;
    }

    public void setUrl_preview(String url_preview) {
        this.url_preview = url_preview;
    }

    /**
     * The same preview url as getUrl_preview (the gif builder reads it under this name).
     */
    public String getPreviewUrl() {
        return url_preview;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public SizeFull getSize_full() {
        return size_full;
    }

    public void setSize_full(SizeFull size_full) {
        this.size_full = size_full;
    }

}
