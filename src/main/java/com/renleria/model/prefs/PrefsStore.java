/*
 * Saves and restores objects to Android SharedPreferences by reflection. The class's @Store names
 * the preferences file, and each declared @Preference field maps to a key. save reads each field
 * and writes it by type, committing after every field; restore builds a fresh instance and sets
 * each annotated field from its stored value or a default. Only String, Boolean, Integer and int[]
 * fields are handled, matched by class name, so primitive boolean or int fields are skipped. Both
 * methods throw IllegalStateException when @Store is absent, and save does nothing on null.
 */
package com.renleria.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renleria.RenleriaApplication;

import java.lang.reflect.Field;
import java.util.Arrays;

public class PrefsStore<T> {

	public void save(T object) {
		if (object != null) {
			Class<?> clazz = object.getClass();
			if (clazz.isAnnotationPresent(Store.class)) {
				Store store = clazz.getAnnotation(Store.class);
				SharedPreferences.Editor editor = getEditor(store.storeName());
				// getDeclaredFields covers only this class, so fields inherited from a superclass
				// are neither saved nor restored.
				for (Field field : clazz.getDeclaredFields()) {
					if (field.isAnnotationPresent(Preference.class)) {
						Preference preference = field
								.getAnnotation(Preference.class);
						try {
							field.setAccessible(true);
							Object value = field.get(object);
							saveValue(editor, preference.name(), value,
									field.getType());
						} catch (IllegalAccessException e) {
							// An access failure skips only this field, and the remaining fields
							// are still saved.
							e.printStackTrace();
						}
					}
				}
			} else {
				throw new IllegalStateException(
						"Class do not have @Store annotation");
			}
		}
	}

	/**
	 * Each call opens the named private preferences file through the application context and
	 * starts a new editor.
	 */
	private SharedPreferences.Editor getEditor(String prefsName) {
		SharedPreferences prefs = RenleriaApplication.getContext()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.edit();
	}

	private SharedPreferences getPrefs(String prefsName) {
		SharedPreferences prefs = RenleriaApplication.getContext()
				.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs;
	}

	/**
	 * Types are compared by class name, and any other type writes nothing. An int[] is stored as
	 * Arrays.toString text, so {5, 10} becomes "[5, 10]". A null value removes the key, so it reads
	 * back as the type's default.
	 */
	private void saveValue(SharedPreferences.Editor editor, String name,
			Object value, Class type) {
		if (value == null) {
			editor.remove(name);
		} else if (type.getName().equals(String.class.getName())) {
			editor.putString(name, (String) value);

		} else if (type.getName().equals(Boolean.class.getName())) {
			editor.putBoolean(name, (Boolean) value);
		} else if (type.getName().equals(int[].class.getName())) {
			editor.putString(name, Arrays.toString((int[]) value));
		} else if (type.getName().equals(Integer.class.getName())) {
			editor.putInt(name, (Integer) value);
		}
		// commit writes synchronously and runs once per field. It also runs after a remove or an
		// unhandled type, when nothing was put.
		editor.commit();
	}

	/**
	 * Mirrors saveValue. A missing key gives null for String, false for Boolean, 0 for Integer and
	 * an empty array for int[], and fields of other types keep what the constructor set.
	 */
	private void retrieveValue(Field field, T config, SharedPreferences prefs,
			String name) throws IllegalAccessException {
		field.setAccessible(true);
		Class type = field.getType();
		if (type.getName().equals(String.class.getName())) {
			String value = prefs.getString(name, null);
			field.set(config, value);

		} else if (type.getName().equals(Boolean.class.getName())) {
			// The primitive result is boxed back into the Boolean field.
			boolean value = prefs.getBoolean(name, false);
			field.set(config, value);
		} else if (type.getName().equals(int[].class.getName())) {
			// stored as the output of Arrays.toString, e.g. "[1, 2, 3]"; a missing key reads as []
			String value = prefs.getString(name, "[]");
			// Strips the brackets and splits on commas, so "[5, 10]" becomes {5, 10} and "[]" {}.
			String[] stringArray = value.length() == 2 ? new String[0] : value.substring(1, value.length() - 1)
					.split(",");
			int[] intArray = new int[stringArray.length];
			for (int i = 0; i < stringArray.length; i++) {
				// A non-numeric element throws NumberFormatException, which restore does not
				// catch.
				intArray[i] = Integer.parseInt(stringArray[i].trim());
			}
			field.set(config, intArray);
		} else if (type.getName().equals(Integer.class.getName())) {
			int value = prefs.getInt(name, 0);
			field.set(config, value);
		}

	}

	/**
	 * Needs an accessible no-argument constructor. If construction fails, the stack trace is
	 * printed and instance stays null.
	 */
	public T restore(Class<T> clazz) {

		Object instance = null;
		try {
			instance = clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (clazz.isAnnotationPresent(Store.class)) {
			Store store = clazz.getAnnotation(Store.class);
			SharedPreferences prefs = getPrefs(store.storeName());
			for (Field field : clazz.getDeclaredFields()) {
				if (field.isAnnotationPresent(Preference.class)) {
					Preference preference = field
							.getAnnotation(Preference.class);
					try {
						retrieveValue(field, (T) instance, prefs,
								preference.name());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			throw new IllegalStateException(
					"Class do not have @Store annotation");
		}
		return (T) instance;
	}
}
