/*
 * Read-only holder for a category's title, slug and post count, with one getter for each.
 */
package com.renleria.model;

public class CategoryDetails {

    private String title;
    private String slug;
    private int post_count;

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public int getPost_count() {
        return post_count;
    }

}
