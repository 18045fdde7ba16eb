package com.renleria.util;

/**
 * 
 * Application global constants
 */

public class ApplicationConstants {

	/**
	 * Key of Author ID;
	 */
	public static final String AUTHOR_ID = "AUTHOR_ID";

	/**
	 * Key to store Post Category
	 */
	public static final String POST_CATEGORY = "POST_CATEGORY";

	/**
	 * Key to store post ID
	 */
	public static final String POST_ID = "POST_ID";
	/**
	 * Key to store post index position after swipe
	 */
	public static final String POST_INDEX = "POST_INDEX";


	/**
	 * Key to pass loading of next page to async task
	 */
	public static final String POST_LOAD_NEXT_PAGE = "load next page";

	/** Key to set to indicates that we need to load latest updates */
	public static final String POST_LOAD_UPDATE = "load_update";

	/**
	 * Key to store post title in active post
	 */
	public static final String ACTIVE_POST_TITLE = "ACTIVE_POST_TITLE";

	/**
	 * Key to store javascript content in active post
	 */
	public static final String ACTIVE_POST_JAVASCRIPT_CONTENT = "JAVASCRIPT_CONTENT";

	/**
	 * Key to store current posts count.
	 */
	public static final String CURRENT_DATE_POST_COUNT = "CURRENT_DATE_POST_COUNT";

	/**
	 * Key to store home post
	 */
	public static final String HOME_POST = "HOME_POST";

	/**
	 * Key to store viral post
	 */
	public static final String VIRAL_POST = "VIRAL_POST";

	/**
	 * Key to store current selected tab
	 */
	public static final String CURRENT_TAB = "CURRENT_TAB";

	/**
	 * Portrait screen orientation;
	 */
	public static final int PORTRAITS = 1;

	/**
	 * Landscape screen orientation;
	 */
	public static final int LANDSCAPE = 2;

	/**
	 * Requests code;
	 */
	public static final int REQUEST_POST_DETAILS = 1;

	/**
	 * Search text
	 */
	public static final String SEARCH_TEXT = "SEARCH_TEXT";

	/**
	 * Pinterest id
	 */
	public static final int PINTEREST_ID = 1437827;

	/**
	 * Search plus key word for new text
	 */
	public static final String SEARCH_TEXT_NEW = "SEARCH_TEXT_NEW";
	
	/** Count of page in viewpager */
	public static final int PAGER_OFFSCREEN_LIMIT = 2;
	
	/** Count of posts per page for listview */
	public static final int PER_PAGE = 40;
	
	/** Count of posts for first page of listview */
	public static final int FIRST_PER_PAGE = 80;
	
	/** Count of posts per page for search */
	public static final int SEARCH_PER_PAGE = 20;
	
	/** Max post size */
	public static final int MAX_POST = 500;
	
	/**
	 * key to skip switch category only when user change category
	 */
	public static final String SKIP_SWITCH_CATEGORY = "skip.switch.category";

	/** Font file */
	public static final String PT_SANS_BOLD = "PTF55F.ttf";
	/**
	 * Font file names are matched exactly, so the mixed case in names such as "Georgia.TTF" must
	 * be kept.
	 */
	public static final String PT_SANS = "PTZ55F.ttf";	
	public static final String GEORGIA_FONT = "Georgia.TTF";
	public static final String DROID_SANS_FONT = "Droid_Sans.ttf";
	public static final String DROID_SANS_BOLD_FONT = "DroidSans-Bold.ttf";
	public static final String AVENIR_FONT1 = "avenir_medium.ttf";

	public static final int POST_DESCRIPTION_TITLE_INTRO_SIZE = 6;

	/**
	 * Width and height pairs. 620 / 230 gives an aspect ratio of about 2.7, and 318 / 177 about
	 * 1.8.
	 */
	public static final int POPULAR_POST_HEIGHT = 230;
	public static final int POPULAR_POST_WIDTH = 620;
	public static final int POST_WIDTH = 318;
	public static final int POST_HEIGHT = 177;

	/**
	 * Featured posts per row by device form: 1 on phones, 3 on tablets in portrait, 4 in
	 * landscape.
	 */
	public static final int MOBILE_FEATURED_POST_COUNT = 1;
	public static final int TABLET_PORTRAIT_FEATURED_POST_COUNT = 3;
	public static final int TABLET_LANDSCAPE_FEATURED_POST_COUNT = 4;

	/**
	 * Post grid columns by orientation: 2 in portrait, 3 in landscape.
	 */
	public static final int POST_PORTRAIT_NUM_COLUMNS = 2;
	public static final int POST_LANDSCAPE_NUM_COLUMNS = 3;
}
