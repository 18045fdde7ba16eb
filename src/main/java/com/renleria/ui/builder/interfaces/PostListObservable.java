/*
 * Subject side of the post list observer pairing: adds and removes observers.
 */
package com.renleria.ui.builder.interfaces;

public interface PostListObservable {
    public void registerPostListObserver(PostListObserver obj);

    public void unregisterPostListObserver(PostListObserver obj);
}
