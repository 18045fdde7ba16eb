/*
 * Contract for showing or hiding a drawer, chosen by a boolean flag.
 */
package com.renleria.ui.builder.interfaces;

public interface DrawerManager {
	void callDrawer(boolean show);
}
