/*
 * Post model built either from a JSON object or empty through the no-argument constructor.
 * Identity rests on the id alone, so sets and contains calls treat posts with the same id as one
 * post. getViews replaces low view counts with a random number.
 */
package com.renleria.model;

import com.renleria.util.JsonUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Post {
    public String id;
    public String title;
    public String image;
    public String author;
    public Date date;
    public long author_id;
    public String views;
    public String shares;

    private static final int MIN_VIEWS = 100;
    private static final int MAX_VIEWS = 200;

    public String getId(){
        return id;
    }
    public Post(JSONObject jsonObj) throws JSONException, ParseException {
        id = JsonUtils.getString(jsonObj, "id");
        title = JsonUtils.getString(jsonObj, "title");
        image = JsonUtils.getString(jsonObj, "image");
        author = JsonUtils.getString(jsonObj, "author");

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = JsonUtils.getString(jsonObj, "date");
        // A missing or empty date, or one containing "null", becomes Date(0). Any other text must
        // fit the pattern, or parse throws ParseException.
        if (dateString != null && !dateString.isEmpty() && !dateString.contains("null")) {
            date = format.parse(dateString);
        } else {
            date = new Date(0);
        }

        author_id = JsonUtils.getLong(jsonObj, "author_id");
        views = JsonUtils.getString(jsonObj, "views");
        shares = JsonUtils.getString(jsonObj, "shares");
    }

    public Post() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Post)) return false;

        Post post = (Post) o;

        // Title and the other fields play no part, and two posts whose ids are both null count as
        // equal.
        if (id != null ? !id.equals(post.id) : post.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, so a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return title;
    }

    public String getViews() {
        String viewsRandom = views;
        // A count below MIN_VIEWS becomes a new random value from 100 to 200 inclusive on every
        // call, e.g. "42" may give "157" and then "103". Non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        if(views != null && !views.trim().isEmpty()){
            if(Integer.parseInt(views) < MIN_VIEWS){
                Random random = new Random();
                int currentlyView = MIN_VIEWS + random.nextInt(MAX_VIEWS - MIN_VIEWS + 1);
                viewsRandom = String.valueOf(currentlyView);
            }

        }
        return viewsRandom;
    }
}
