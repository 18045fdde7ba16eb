/*
 * Runtime annotation that PrefsStore requires on any saved or restored class. Its storeName picks
 * the SharedPreferences file.
 */
package com.renleria.model.prefs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Store {
	String storeName() default "";
}
