/*
 * Observer side of the pairing: is handed a list of posts through updatePostList.
 */
package com.renleria.ui.builder.interfaces;

import com.renleria.model.Post;

import java.util.List;

public interface PostListObserver {
    public void updatePostList(List<Post> list);
}
