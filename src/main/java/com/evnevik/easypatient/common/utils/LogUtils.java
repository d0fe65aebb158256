/*
 * Writes messages to the Android log under the one tag "devlog", with an arrow separator.
 */
package com.evnevik.easypatient.common.utils;

import android.util.Log;

public class LogUtils {

	public static void logPair(String key, String value) {
		Log.i("devlog", key + "-->" + value);
	}
	
	public static void logError(String key, String value) {
		Log.e("devlog", key + "-->" + value);
	}
	
	public static void logInfo(String msg) {
		Log.i("devlog", "-->" + msg);
	}
}
