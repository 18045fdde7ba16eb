/*
 * Marks a field for PrefsStore and is kept at runtime so reflection can find it. The name is the
 * preferences key.
 */
package com.renleria.model.prefs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Preference {
	String name();
}
