package com.renleria.util;

/**
 * This class contain all loaders id, we created separate file for avoiding id collision
 */
public class LoadersId {
    /** Identify author loader id */
    public static final int SELECT_AUTHOR = 2;

    /** Discriminate loader which load days statistic */
    public static final int SELECT_DAYS_STATISTIC_LOADER = 3;
    
    /** Discriminate loader which initialize storage */
    public static final int INIT_STORAGE_LOADER_ID = 4;
    
    /**
     * Loader id for popular list data.
     */
    public static final int SELECT_POPULAR_POSTS_ID = 5;

    /**
     * Loader id for featured posts
     */
    public static final int SELECT_FEATURED_POSTS_ID = 6;

    /**
     * Identify loader for search posts
     */
    public static final int SELECT_SEARCH_POSTS_ID = 7;

    /** Discriminate loader which load posts  */
    public static final int SELECT_POSTS_LOADER_ID = 1;

    /**
     *
     * Identify post details loader
     */
    public static final int SELECT_POST_DETAILS = 9;

    /** Discriminate loader which updates post list */
    public static final int UPDATE_POST_LIST = 10;

    /**
     * Identify loader for popular post list updates
     */
    public static final int UPDATE_POPULAR_POST_LIST = 11;

    /**
     * Loader id for refreshing featured post list
     */
    public static final int UPDATE_FEATURED_POST_LIST = 12;

    /**
     * Loader id for update search list loader.
     */
    public static final int UPDATE_SEARCH_POST_LIST = 13;

    /**
     * Loader used to load config.
     */
    public static final int CONFIG_LOADER_ID = 14;

}
