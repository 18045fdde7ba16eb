/*
 * Plain data holder for an author, with one field per JSON key mapped by @SerializedName and a
 * getter and setter for each. The accessor names keep the underscores of the JSON keys.
 */
package com.renleria.model.author;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an author (the getAuthor answer). DatabaseController stores it in SQLite and
 * rebuilds it through the setters.
 */
public class Author {

    /**
     * Gson leaves a field at null when its key is missing from the JSON, so any of these strings
     * may be null.
     */
    @SerializedName("email")
    private String email;

    @SerializedName("display_name")
    private String display_name;

    /**
     * The date stays as the server's text; nothing in this class parses it.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("description")
    private String description;

    /**
     * Url of the cover image behind the author's header.
     */
    @SerializedName("background")
    private String background;

    /**
     * A nested object that stays null when the answer has none, so check it for null before
     * reading from it.
     */
    @SerializedName("avatars")
    private Avatars avatars;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public Avatars getAvatars() {
        return avatars;
    }

    public void setAvatars(Avatars avatars) {
        this.avatars = avatars;
    }

}
