/*
 * Contract through which an implementer is given new action bar title text.
 */
package com.renleria.ui.builder.interfaces;

public interface ActionBarInterface {
	void setTitleText(String title);
}
