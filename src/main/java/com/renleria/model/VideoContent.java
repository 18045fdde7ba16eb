/*
 * Video content item that reads a description and a source URL from nested objects, and a video id
 * and type from the required "video" object.
 */
package com.renleria.model;

import com.renleria.util.JsonUtils;
import com.renleria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class VideoContent extends Content {
    private String mDescription;
    private String mUri;
    private VideoType mVideoType;
    private String mVideoId;

    VideoContent(JSONObject obj) throws JSONException {
        super(obj);
        // "pre_description" and "source" are read through JsonUtils, while "video" and its "type"
        // use getJSONObject and getString, which throw JSONException when the key is absent.
        JSONObject preDescription =  JsonUtils.getJSonObject(obj, "pre_description");
        mDescription = JsonUtils.getString(preDescription, "text");
        JSONObject objSource = JsonUtils.getJSonObject(obj, "source");
        mUri = JsonUtils.getString(objSource, "url");

        JSONObject objVideo = obj.getJSONObject("video");

        mVideoId = JsonUtils.getString(objVideo, "id");
        String type = objVideo.getString("type");
        // The type is upper-cased in the root locale, so "youtube" maps to YOUTUBE. A value
        // outside VideoType throws IllegalArgumentException, which nothing here catches.
        mVideoType = Enum.valueOf(VideoType.class, type.toUpperCase(Locale.ROOT));
    }

    /**
     * Only the title and the URL are checked here. The description and the video id are not.
     */
    public boolean isValid(){
        return super.isValid() && StringUtil.isNotBlank(mUri);
    }

    public String getmUri() {
        return mUri;
    }

    public String getmDescription() {
        return mDescription;
    }

    public String getmVideoId() {
        return mVideoId;
    }

    public VideoType getmVideoType() {
        return mVideoType;
    }
}
