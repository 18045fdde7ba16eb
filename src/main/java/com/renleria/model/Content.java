/*
 * Base content item that reads its title from a JSON object. It is valid when that title passes
 * StringUtil.isNotBlank, and subclasses add their own checks to isValid.
 */
package com.renleria.model;

import com.renleria.util.JsonUtils;
import com.renleria.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Content {

    private String title;

    public Content(JSONObject obj)  throws JSONException{
        title = JsonUtils.getString(obj, "title");

    }

    public boolean isValid(){
            return StringUtil.isNotBlank(title);
    }

    public String getTitle() {
        return title;
    }

}
