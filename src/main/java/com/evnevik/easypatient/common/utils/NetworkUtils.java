/*
 * Reports connectivity state: whether an active network is available, and a readable label for the
 * current connection that adds the carrier and subtype on non-Wi-Fi links.
 */
package com.evnevik.easypatient.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class NetworkUtils {
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static byte sFlag = 0;

	/**
	 * False when there is no active network or the lookup failed; getActiveNetworkInfo swallows
	 * exceptions and returns null.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null ? info.isAvailable() : false;
	}

	/**
	 * 获取当前网络类型
	 */
	public static String getNetworkTypeName(Context context) {
		// Returns "" when there is no manager or no active network, and the type name alone for
		// Wi-Fi. Otherwise it builds something like "MOBILE [Carrier#LTE]", leaving out the
		// operator part when no TelephonyManager exists.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return "";
		}
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo == null) {
			return "";
		}

		if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return networkinfo.getTypeName();
		} else {
			StringBuilder builder = new StringBuilder();
			TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			builder.append(networkinfo.getTypeName()).append(" [");
			if (telephonymanager != null) {
				builder.append(telephonymanager.getNetworkOperatorName()).append("#");
			}
			builder.append(networkinfo.getSubtypeName()).append("]");
			return builder.toString();
		}
	}

	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		NetworkInfo activeInfo = null;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeInfo = connMgr.getActiveNetworkInfo();
		} catch (Exception e) {
		}

		return activeInfo;
	}
}
