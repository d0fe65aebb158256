/*
 * Stores and reads the single logged-in user and that user's alarm appointments in the xUtils
 * database configured by BaseApp. saveLoginResponse parses the login JSON into a User, empties the
 * User table and inserts the new row, so getUser's findFirst returns it. The other user methods
 * read that row, change fields and write it back. Alarm rows are keyed by the user's mobile, and
 * the appointment list is kept inside one row as a Gson JSON string. Database errors are printed
 * and swallowed, so callers see null or an unchanged store.
 */
package com.evnevik.easypatient.common.api;

import com.evnevik.easypatient.BaseApp;
import com.evnevik.easypatient.common.bean.Alarm;
import com.evnevik.easypatient.common.bean.User;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.cure.bean.AlarmAppoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;
import org.xutils.x;

public class UserSession {
	/**
	 * Returns the first User row, or null when the table is empty or the query throws DbException.
	 */
	public static User getUser() {
		User user = null;
		try {
			user = x.getDb(BaseApp.getDaoConfig()).selector(User.class).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user;

	}

	public static void saveOpenId(String openId, int wxqqtype) {

		User user = UserSession.getUser();
		user.openId = openId;
		user.wxqqtype = wxqqtype;

		try {
			x.getDb(BaseApp.getDaoConfig()).saveOrUpdate(user);

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects content to hold access_token, user_im_id, user and userExtend.imagePath. Any missing
	 * key throws JSONException before the delete below, so the previously stored user stays in
	 * place.
	 */
	public static void saveLoginResponse(String response, String password) {

		try {
			JSONObject json = new JSONObject(response);
			JSONObject content = json.getJSONObject("content");
			String access_token = content.getString("access_token");
			String user_im_id = content.getString("user_im_id");
			LogUtils.logInfo("user_im_id:  " + user_im_id);
			JSONObject userJson = content.getJSONObject("user");
			String imagePath = content.getJSONObject("userExtend").getString("imagePath");

			String mobile = userJson.getString("mobile");
			Gson gson = new Gson();
			User user = gson.fromJson(userJson.toString(), User.class);
			user.access_token = access_token;
			user.userImId = user_im_id;
			// The stored row is given Id 1, whatever id the parsed JSON carried.
			user.Id = 1;
			user.mobile = mobile;
			user.password = password;
			user.imagePath = imagePath;
			user.name = userJson.getString("name");

			// org.json's getString turns a JSON null into the text "null", so a missing birth
			// falls back to the current time formatted as yyyy-MM-dd HH:mm:ss.
			if (userJson.getString("birth").equals("null")) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				user.birth = formatter.format(new Date());
			} else {
				user.birth = userJson.getString("birth");
			}
			// A JSON null gender is stored as 1.
			if (userJson.getString("gender").equals("null")) {
				user.gender = 1;
			} else {
				user.gender = userJson.getInt("gender");
			}

			try {
				// All users are deleted before the insert so this user is the only row, which
				// getUser's findFirst depends on.
				x.getDb(BaseApp.getDaoConfig()).delete(User.class);
				x.getDb(BaseApp.getDaoConfig()).saveBindingId(user);
			} catch (DbException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reuses the alarm row for the current user's mobile, or builds a new one. The whole list is
	 * serialized and replaces any earlier list.
	 */
	public static void saveAlarmAppoints(ArrayList<AlarmAppoint> list) {

		User user = getUser();

		Alarm alarm = getAlarm();
		if (alarm == null) {
			alarm = new Alarm();
			alarm.userId = user.mobile;
		}

		Gson gson = new Gson();
		alarm.alarmAppoint = gson.toJson(list);
		LogUtils.logInfo("db:  " + alarm.alarmAppoint);

		try {
			// A second lookup decides the write: an existing row is updated, otherwise the new row
			// is inserted with saveBindingId.
			if (getAlarm() != null)
				x.getDb(BaseApp.getDaoConfig()).saveOrUpdate(alarm);
			else
				x.getDb(BaseApp.getDaoConfig()).saveBindingId(alarm);

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds the alarm row whose userId equals the current user's mobile. Returns null when there
	 * is none or the query fails.
	 */
	public static Alarm getAlarm() {
		Alarm alarm = null;
		String mobile = getUser().mobile;
		try {

			alarm = x.getDb(BaseApp.getDaoConfig()).selector(Alarm.class).where("userId", "=", mobile).findFirst();

		} catch (DbException e) {
			e.printStackTrace();
		}

		return alarm;
	}

	/**
	 * Field names must match exactly and are case-sensitive. An unknown name saves the user
	 * unchanged. For "gender", Integer.valueOf throws NumberFormatException on non-numeric text.
	 */
	public static void updateUserField(String field, String value) {

		User user = getUser();

		if ((field.equals("imagepath"))) {
			user.imagePath = value;
		}
		if ((field.equals("name"))) {
			user.name = value;
		}
		if ((field.equals("gender"))) {
			user.gender = Integer.valueOf(value);
		}
		if ((field.equals("birth"))) {
			user.birth = value;
		}
		if ((field.equals("password"))) {
			user.password = value;
		}
		try {
			x.getDb(BaseApp.getDaoConfig()).saveOrUpdate(user);

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * After this, getUser returns null until saveLoginResponse stores a user again.
	 */
	public static void clearUsers() {
		try {
			x.getDb(BaseApp.getDaoConfig()).delete(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the current user has no alarm row. Otherwise the stored JSON is parsed
	 * back into a list.
	 */
	public static ArrayList<AlarmAppoint> getAlarmAppoints() {
		ArrayList<AlarmAppoint> appoints = null;

		if (getAlarm() == null)
			return null;

		String alarmAppointJson = getAlarm().alarmAppoint;

		// The TypeToken keeps the generic element type, so Gson builds AlarmAppoint objects rather
		// than untyped maps.
		Type listType = new TypeToken<ArrayList<AlarmAppoint>>() {
		}.getType();

		Gson gson = new Gson();
		appoints = gson.fromJson(alarmAppointJson, listType);

		return appoints;
	}

}
