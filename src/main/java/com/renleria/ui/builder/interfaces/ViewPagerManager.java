/*
 * Contract for moving a pager to another post, given a direction string.
 */
package com.renleria.ui.builder.interfaces;

public interface ViewPagerManager {
	void moveToPost(String direction);
}
