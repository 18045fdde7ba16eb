/*
 * Gson-mapped container for the featured response: the serialized names bind the viral home list,
 * a single featured post and the featured subposts. DataManager.initStorage stores each part under
 * its own category table and wraps the single featured post in a one-item list.
 */
package com.renleria.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeaturedPosts {

    @SerializedName("viral_home")
    private List<Post> viralPosts;
    @SerializedName("featured_post")
    private Post featuredPost;
    @SerializedName("featured_subposts")
    private List<Post> featuredSubPosts;

    public List<Post> getViralPosts() {
        return viralPosts;
    }

    public void setViralPosts(List<Post> viralPosts) {
        this.viralPosts = viralPosts;
    }

    public Post getFeaturedPost() {
        return featuredPost;
    }

    public void setFeaturedPost(Post featuredPost) {
        this.featuredPost = featuredPost;
    }

    public List<Post> getFeaturedSubPosts() {
        return featuredSubPosts;
    }

    public void setFeaturedSubPosts(List<Post> featuredSubPosts) {
        this.featuredSubPosts = featuredSubPosts;
    }

}
