/*
 * Contract for builders, such as the video preview builder, that return a finished View.
 */
package com.renleria.ui.builder.interfaces;

import android.view.View;

public interface ContentLayoutBuilder {
	View build();
}
