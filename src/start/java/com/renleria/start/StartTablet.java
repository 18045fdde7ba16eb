package com.renleria.start;

import org.robolectric.annotation.Config;

/** The same start on a tablet in landscape. */
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class StartTablet extends Start {
}
