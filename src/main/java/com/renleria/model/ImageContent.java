/*
 * Image content item that adds a pre-description and a URL to the base title, read from the
 * "pre_description" and "url" keys.
 */
package com.renleria.model;

import com.renleria.util.JsonUtils;
import com.renleria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageContent extends Content {

    private String mPreDescription;
    private String mUri;

    /**
     * Package-private, so only code in this package, such as ContentFactory, creates it.
     */
    ImageContent(JSONObject obj) throws JSONException {
        super(obj);
        mPreDescription = JsonUtils.getString(obj, "pre_description");
        mUri = JsonUtils.getString(obj, "url");
    }

    /**
     * Valid only when the title, pre-description and URL all pass StringUtil.isNotBlank.
     */
    public boolean isValid(){
        return super.isValid() && StringUtil.isNotBlank(mPreDescription) && StringUtil.isNotBlank(mUri);
    }

    public String getmPreDescription() {
        return mPreDescription;
    }

    public String getmUri() {
        return mUri;
    }


}
