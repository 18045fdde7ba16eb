/*
 * Gson model of the video behind a video block: a kind tag and an id, both strings.
 */
package com.renleria.model.postdetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The video of a video block. Serializable: VideoPlayerActivity receives it as an Intent extra.
 */
public class Video implements Serializable {

    /**
     * A fixed serialVersionUID keeps a serialized Video readable after compatible edits to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * "youtube" or "vimeo".
     */
    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * True when there is no video id to play.
     */
    public boolean isEmpty() {
        // A null id and an empty id both count as empty; a type with no id still counts as empty.
        return id == null || id.isEmpty();
    }

}
