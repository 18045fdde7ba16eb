/*
 * Text content item that adds a description from the "description" key. It is valid only when both
 * the title and the description pass StringUtil.isNotBlank.
 */
package com.renleria.model;

import com.renleria.util.JsonUtils;
import com.renleria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TextContent extends Content {

    private String mDescription;

    TextContent(JSONObject obj) throws JSONException {
        super(obj);
        mDescription = JsonUtils.getString(obj, "description");
    }

    public boolean isValid(){
        return super.isValid() && StringUtil.isNotBlank(mDescription);
    }


    public String getmDescription() {
        return mDescription;
    }
}
