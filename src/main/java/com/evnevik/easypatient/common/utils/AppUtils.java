/*
 * Static helpers shared across screens: dp and date conversion, toasts shown through the
 * application context from DemoCache, and input checks that return numeric error codes. It also
 * styles the status bar across API levels and vendor builds, loads images through Universal Image
 * Loader, debounces clicks, and reads the JSON code/desc envelope the server returns. The date and
 * response helpers catch parse failures and fall back to the current time, null, a default code,
 * "" or false. The click debounce keeps its state in one static field shared by every caller.
 */
package com.evnevik.easypatient.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.view.SystemBarTintManager;
import com.netease.nim.DemoCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
	/**
	 * Matches one character in the CJK Unified Ideographs range U+4E00–U+9FA5. It is compiled once
	 * and reused by containsChinese.
	 */
	static String chineseRegex = "[\u4e00-\u9fa5]";
	static Pattern chinesePattern = Pattern.compile(chineseRegex);
	
	/**
	 * The scaled float is truncated toward zero: 10 dp at density 1.5 gives 15, and 3 dp at
	 * density 1.5 gives 4 (4.5 truncated).
	 */
	public static int dpToPx(Context ctx, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics());
	}

	/**
	 * Both strings must hold integers, or parseInt throws NumberFormatException; for example, "10"
	 * and "3" give "7".
	 */
	public static String subtract(String a, String b) {
		return String.valueOf(Integer.parseInt(a) - Integer.parseInt(b));
	}

	public static String convertDate(String date, String inFormat,
			String outFormat) {
		SimpleDateFormat inputFormat = new SimpleDateFormat(inFormat);
		// Starts as the current time, so a ParseException leaves "now" to be formatted;
		// convertDate("bad", "yyyy", "yyyy") yields the current year.
		Date d = new Date();
		try {
			d = inputFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat(outFormat);

		return outputFormat.format(d);
	}

	/**
	 * A parse failure gives null.
	 */
	public static String convertDateOrNull(String date, String inFormat,
			String outFormat) {
		SimpleDateFormat inputFormat = new SimpleDateFormat(inFormat);
		Date d = null;
		try {
			d = inputFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		SimpleDateFormat outputFormat = new SimpleDateFormat(outFormat);

		return outputFormat.format(d);
	}

	public static String formatDate(Date d, String outFormat) {
		SimpleDateFormat outputFormat = new SimpleDateFormat(outFormat);

		return outputFormat.format(d);
	}

	/**
	 * Uses the application context held by DemoCache, so it works without an Activity; id is a
	 * string resource.
	 */
	public static void showToast(int id) {
		Toast.makeText(DemoCache.getContext(), id, Toast.LENGTH_LONG).show();
	}

	public static void showToastText(String text) {
		Toast.makeText(DemoCache.getContext(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * True for null, empty and whitespace-only strings, and for the literal four-character text
	 * "null".
	 */
	public static boolean isEmptyOrNull(String str) {
		return TextUtils.isEmpty(str) || str == null || "".equals(str.trim()) || "null".equals(str);
	}

	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Only from Android M. The light-status-bar flag draws dark icons, and LAYOUT_FULLSCREEN lets
	 * content extend under the bar. This replaces any system UI visibility flags set earlier.
	 */
	public static void setDarkStatusIcon(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/**
	 * From Lollipop, content is laid out behind a transparent status bar. LAYOUT_STABLE keeps the
	 * insets steady when bars show or hide.
	 */
	public static void setTransparentStatusBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Accepts exactly 11 digits: a 1, then 3, 5 or 8, then nine more. "13812345678" passes;
	 * "12812345678" and "1381234567" fail.
	 */
	public static boolean isPhoneNumber(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else {
			return phone.matches("[1][358]\\d{9}");
		}
	}

	/**
	 * Returns 0 when valid, 1 when empty, and 2 when the pattern in isPhoneNumber fails.
	 */
	public static int getPhoneErrorCode(String phone) {
		int phoneErrorCode = 0;
		if (TextUtils.isEmpty(phone)) {
			phoneErrorCode = 1;
		} else if (!isPhoneNumber(phone)) {
			phoneErrorCode = 2;
		}
		return phoneErrorCode;
	}


	/**
	 * Returns 0 when valid, 1 when empty, 2 when the length is outside 6–16, 3 when a character is
	 * not alphanumeric, and 4 when both problems occur. The combined check runs first so codes 3
	 * and 2 don't shadow it. For example, "ab_c" gives 4, "abc_1234" gives 3 and "abc12" gives 2.
	 */
	public static int getPasswordErrorCode(String pwd) {
		int pwdErrorCode = 0;
		if (TextUtils.isEmpty(pwd)) {
			pwdErrorCode = 1;
		} else if (!pwd.matches("^[A-Za-z0-9]+$") && (pwd.length() < 6 || pwd.length() > 16)) {
			pwdErrorCode = 4;
		} else if (!pwd.matches("^[A-Za-z0-9]+$")) {
			pwdErrorCode = 3;
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			pwdErrorCode = 2;
		}
		return pwdErrorCode;
	}

	/**
	 * Returns 6 when empty, 5 when the code is not exactly six characters long, and 0 otherwise;
	 * the characters themselves are not checked.
	 */
	public static int getCodeErrorCode(String code) {
		int codeErrorCode = 0;
		if (TextUtils.isEmpty(code)) {
			codeErrorCode = 6;
		} else {
			if (code.length() != 6) {
				codeErrorCode = 5;
			}
		}
		return codeErrorCode;
	}

	/**
	 * "男" maps to "1", and every other value, "女" included, maps to "0". A null argument throws
	 * NullPointerException.
	 */
	public static String genderToCode(String gender) {
		if (gender.equals("男")) {
			return "1";
		}
		if (gender.equals("女")) {
			return "0";
		}
		return "0";
	}

	/**
	 * Reads the logged-in user's gender: 0 gives "女", and any other value gives "男".
	 */
	public static String getGenderName() {
		return UserSession.getUser().gender == 0 ? "女" : "男";
	}

	/**
	 * Sets or clears a vendor-specific dark-icon bit in hidden WindowManager.LayoutParams fields
	 * found by reflection. Any failure, including builds where the fields don't exist, returns
	 * false so the caller can try another approach.
	 */
	public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The flag is a static field, hence the null receiver. The current flags are read
				// from this window's params so the other bits are kept.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Same reflective approach for builds that expose setExtraFlags(value, mask) on the window and
	 * a flag constant on a hidden layout-params class. Returns true only if the call succeeded.
	 */
	public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
		boolean result = false;
		if (window != null) {
			Class clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				// Because the mask is the flag itself, passing the flag as value sets it and
				// passing 0 clears it, leaving other extra flags untouched.
				Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (darkmode) {
					setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
				} else {
					setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
				}
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * 隐藏软键盘
	 * @param activity activity
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			// peekDecorView does not create the decor view. Without an attached view there is no
			// window token and nothing to hide, and any exception is swallowed.
			View v = activity.getWindow().peekDecorView();
			if (null != v && v.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (Exception e) {}
	}

	/**
	 * On KitKat and above the status bar is made translucent before SystemBarTintManager applies
	 * the color resource; older versions only call the tint manager.
	 */
	public static void setStatusBarTint(Activity activity, @ColorRes int color) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity, true);
		}
		// 创建状态栏的管理实例
		SystemBarTintManager mTintManager = new SystemBarTintManager(activity);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(color);
	}

	/**
	 * Read-modify-write of the window flags; the change reaches the window only when setAttributes
	 * is called.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * True only when the logged-in user's birth string parses as "yyyy-MM-dd HH:mm:ss" and is not
	 * later than now, so "1990-01-01 00:00:00" is valid. Empty or unparsable values give false.
	 */
	public static boolean isBirthDateValid() {
		boolean valid = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (!TextUtils.isEmpty(UserSession.getUser().birth)) {
			try {
				Date d = format.parse(UserSession.getUser().birth);
				Date now = new Date();
				if (!d.after(now)) {
					valid = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return valid;
	}

	public static boolean isFutureDate(String date) {
		// Expects e.g. "2020年3月05日"; an unparsable string is not a future date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年M月dd日");
		Date d = null;
		Date now = null;
		try {
			d = format.parse(date);
			now = new Date();
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

		// Parsing yields midnight, so today's date is never in the future.
		return d.getTime() > now.getTime() ? true : false;
	}

	public static void displayImageWithPlaceholder(String url, ImageView iv, @DrawableRes int placeholder) {

		// Paths on the server get its root; full addresses are kept.
		if(url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
			url = AppConfig.serverUrl + url;
		}
		// A null url skips the prefix, is logged as "image: null" and shows the placeholder.
		LogUtils.logInfo("image: " + url);
		// The placeholder covers an empty url, a failed load and the loading period.
		// resetViewBeforeLoading clears the view's previous image before the new load starts, and
		// considerExifParams honours the photo's stored orientation.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.showImageOnLoading(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)// 这里是把图片缓存到sdcard中
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.build();
				ImageLoader.getInstance().displayImage(url, iv, options);
	}

	/**
	 * Unlike displayImageWithPlaceholder, the url is used as given, with no server prefix and no
	 * placeholder images.
	 */
	public static void displayImage(String url, ImageView iv) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.build();
		LogUtils.logInfo(url);
		ImageLoader.getInstance().displayImage(url, iv, options);
	}

	/**
	 * Pads with zeros to at least two characters: 5 gives "05", 12 gives "12", 123 stays "123" and
	 * -5 gives "-5".
	 */
	public static String formatTwoDigits(int digit){
		return String.format("%02d", digit);
	}

    /**
     * 是否为连续快速点击
     * 如果是则返回true，否则返回false
     *
     * @return boolean
     */
	private static long lastClickTime;
	/**
	 * A call within 500 ms of the last accepted click returns true without moving lastClickTime,
	 * so a burst is measured from its first tap. Calls at 0, 300 and 600 ms give false, true,
	 * false. The method is synchronized because all callers share the field.
	 */
	public synchronized static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		long intervalTime = currentTime - lastClickTime;
		if (intervalTime < 500) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * Returns 10000 when the text is not JSON or has no integer "code" field.
	 */
	public static int getResponseCode(String response) {
		int code = 10000;
		try {
			JSONObject result = new JSONObject(response);
			code = result.getInt("code");
		} catch (JSONException e) {
			code = 10000;
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Returns "" when the text is not JSON or lacks "desc".
	 */
	public static String getResponseDesc(String response) {
		String desc = "";
		try {
			JSONObject result = new JSONObject(response);
			desc = result.getString("desc");
		} catch (JSONException e) {
			desc = "";
			e.printStackTrace();
		}
		return desc;
	}

	/**
	 * Success means a top-level integer "code" of exactly 0; unparsable text counts as failure.
	 */
	public static boolean isResponseSuccess(String response) {
		boolean success = false;
		try {
			JSONObject result = new JSONObject(response);
			int code = result.getInt("code");
			if (code == 0) {
				success = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * find looks for one such character anywhere, so "abc中" gives true and "abc" gives false. A
	 * null argument throws NullPointerException.
	 */
	public static boolean containsChinese(String s) {
    	return chinesePattern.matcher(s).find();
	}

}
