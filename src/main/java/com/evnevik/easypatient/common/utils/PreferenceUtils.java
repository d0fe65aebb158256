/*
 * Stores and reads single values in the private "share_data" preferences file, choosing the typed
 * setter or getter from the runtime class of the value. putValue writes through EditorCompat,
 * which calls apply when that method exists and commit otherwise.
 */
package com.evnevik.easypatient.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {
	private static final String FILE_NAME = "share_data";
	
	/**
	 * Types other than String, Integer, Boolean, Float and Long are stored as their toString text.
	 * A null val reaches that call and throws NullPointerException.
	 */
	public static void putValue(Context ctx, String key, Object val) {
		SharedPreferences store = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = store.edit();
		if (val instanceof String) {
			e.putString(key, (String) val);
		} else if (val instanceof Integer) {
			e.putInt(key, (Integer) val);
		} else if (val instanceof Boolean) {
			e.putBoolean(key, (Boolean) val);
		} else if (val instanceof Float) {
			e.putFloat(key, (Float) val);
		} else if (val instanceof Long) {
			e.putLong(key, (Long) val);
		} else {
			e.putString(key, val.toString());
		}
		EditorCompat.applyOrCommit(e);
	}

	/**
	 * The default value's type selects the getter, so it must match the stored type; a Long
	 * default on a key written as an Integer makes getLong throw ClassCastException. An
	 * unsupported or null default returns null without reading.
	 */
	public static Object getValue(Context ctx, String key, Object defVal) {
		SharedPreferences store = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defVal instanceof String) {
			return store.getString(key, (String) defVal);
		} else if (defVal instanceof Integer) {
			return store.getInt(key, (Integer) defVal);
		} else if (defVal instanceof Boolean) {
			return store.getBoolean(key, (Boolean) defVal);
		} else if (defVal instanceof Float) {
			return store.getFloat(key, (Float) defVal);
		} else if (defVal instanceof Long) {
			return store.getLong(key, (Long) defVal);
		} else {
			return null;
		}
	}

	private static class EditorCompat {
		/**
		 * Resolved once when the class loads; null when Editor has no apply method.
		 */
		private static final Method APPLY_METHOD = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
				// fall through
			}
			return null;
		}

		/**
		 * Any reflection failure falls back to a synchronous commit.
		 */
		public static void applyOrCommit(SharedPreferences.Editor editor) {
			try {
				if (APPLY_METHOD != null) {
					APPLY_METHOD.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}

			editor.commit();
		}
	}

}
