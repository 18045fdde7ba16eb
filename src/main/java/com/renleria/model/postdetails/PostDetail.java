/*
 * Gson model of one post as a whole: scalar fields for the header and sharing, a nested avatar
 * object, a conclusion text and the ordered list of Content blocks that make up the body. Gson
 * fills it from the annotated keys. Every field also has a setter so the post can be filled by
 * hand. Absent keys leave null or 0.
 */
package com.renleria.model.postdetails;

import com.google.gson.annotations.SerializedName;
import com.renleria.model.author.Avatars;

import java.util.List;

/**
 * Gson model of a post's details (the getPost answer). DatabaseController stores it in SQLite and
 * rebuilds it through the setters.
 */
public class PostDetail {

    /**
     * The post id is text while author_id is a long. A non-numeric author_id makes Gson fail, but
     * a non-numeric id is accepted.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("introduction")
    private String introduction;

    /**
     * The html form sent next to the plain introduction; neither is derived from the other here.
     */
    @SerializedName("introduction_html")
    private String introduction_html;

    /**
     * Kept as the server's text, "yyyy-MM-dd HH:mm:ss" in GMT.
     */
    @SerializedName("date")
    private String date;

    /**
     * The author's name as text. The numeric author_id below reads 0 when its key is absent.
     */
    @SerializedName("author")
    private String author;

    @SerializedName("author_id")
    private long author_id;

    @SerializedName("share_message")
    private String share_message;

    /**
     * 1 for a wide screen post, 0 otherwise.
     */
    @SerializedName("widescreen")
    private int widescreen;

    /**
     * Null when the post has no avatars object.
     */
    @SerializedName("avatars")
    private Avatars avatars;

    @SerializedName("web_link")
    private String web_link;

    /**
     * Reuses the Description shape: plain text, html and source.
     */
    @SerializedName("conclusion")
    private Description conclusion;

    /**
     * The content blocks of the post, in display order.
     */
    @SerializedName("meta")
    private List<Content> meta;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIntroduction_html() {
        return introduction_html;
    }

    public void setIntroduction_html(String introduction_html) {
        this.introduction_html = introduction_html;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public String getShare_message() {
        return share_message;
    }

    public void setShare_message(String share_message) {
        this.share_message = share_message;
    }

    /**
     * Returns the raw int, and callers compare it to 1 themselves. An absent key reads as 0, the
     * same as not widescreen.
     */
    public int getWidescreen() {
        return widescreen;
    }

    public void setWidescreen(int widescreen) {
        this.widescreen = widescreen;
    }

    public Avatars getAvatars() {
        return avatars;
    }

    public void setAvatars(Avatars avatars) {
        this.avatars = avatars;
    }

    public String getWeb_link() {
        return web_link;
    }

    public void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    public Description getConclusion() {
        return conclusion;
    }

    public void setConclusion(Description conclusion) {
        this.conclusion = conclusion;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it change this post. It is null
     * when the JSON has no meta key.
     */
    public List<Content> getMeta() {
        return meta;
    }

    public void setMeta(List<Content> meta) {
        this.meta = meta;
    }

}
