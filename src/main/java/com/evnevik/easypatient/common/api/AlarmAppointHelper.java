/*
 * Reads the stored alarm appointment list from UserSession, then filters or marks its entries by
 * comparing each noticeTime with the current clock, and writes any change back through
 * UserSession.saveAlarmAppoints. Removing an appointment also cancels the matching AlarmManager
 * broadcast, which is keyed by the order id used as the request code.
 */
package com.evnevik.easypatient.common.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evnevik.easypatient.common.comparator.AlarmAppointComparator;
import com.evnevik.easypatient.cure.bean.AlarmAppoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class AlarmAppointHelper {
	/**
	 * Returns the appointments that are due, sorted by AlarmAppointComparator. A null or empty
	 * session list yields a new empty list; otherwise the result is the same list object
	 * getAlarmAppoints returned, pruned in place and not saved.
	 */
	public static ArrayList<AlarmAppoint> getSortedAlarmAppoints() {
		ArrayList<AlarmAppoint> alarmAppointList = UserSession.getAlarmAppoints();
		if (alarmAppointList == null || alarmAppointList.size() == 0) {
			return new ArrayList<>();
		}

		// 只保留已到通知时间的
		long now = System.currentTimeMillis();
		for (int i = 0, n = alarmAppointList.size(); i < n; ++i) {
			AlarmAppoint appoint = alarmAppointList.get(i);
			if (appoint.noticeTime > now) {
				alarmAppointList.remove(i);
				// Stepping i and n back after a removal stops the element that slid into slot i
				// from being skipped. For [past, future, future], i=0 is kept; at i=1 the first
				// future entry is removed (n becomes 2); i=1 again removes the second (n becomes
				// 1), and the loop ends.
				--i;
				--n;
			}
		}

		Collections.sort(alarmAppointList, new AlarmAppointComparator());
		return alarmAppointList;
	}

	/**
	 * 标记当前到点的预约已读
	 */
	public static void markDueAlarmAppointsRead() {
		ArrayList<AlarmAppoint> alarmAppoints = UserSession.getAlarmAppoints();
		if (alarmAppoints == null || alarmAppoints.size() == 0)
			return;

		// 比较当前时间与通知时间
		long now = System.currentTimeMillis();
		for (AlarmAppoint appoint : alarmAppoints) {
			// An item whose noticeTime equals now is due, as in getSortedAlarmAppoints.
			if (appoint.noticeTime <= now) {
				appoint.isRead = true;
			}
		}

		// The list is saved even when nothing was due, so any non-empty list is rewritten on every
		// call.
		UserSession.saveAlarmAppoints(alarmAppoints);
	}

	/**
	 * 取消预约后撤销它的提醒：预约时按订单 id 设下的广播，以及存下的 AlarmAppoint
	 */
	public static void removeAlarmAppoint(Context ctx, int orderId) {
		// cancel only finds the alarm if this action, package and orderId request code match the
		// ones used when it was set.
		Intent intent = new Intent("com.evnevik.easypatient.ALARM").setPackage(ctx.getPackageName());
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(PendingIntent.getBroadcast(ctx, orderId, intent, 0));
		ArrayList<AlarmAppoint> alarmAppoints = UserSession.getAlarmAppoints();
		if (alarmAppoints == null)
			return;
		for (Iterator<AlarmAppoint> it = alarmAppoints.iterator(); it.hasNext(); ) {
			if (it.next().orderId == orderId) {
				// Iterator.remove drops every entry with this orderId during the scan without a
				// ConcurrentModificationException.
				it.remove();
			}
		}
		UserSession.saveAlarmAppoints(alarmAppoints);
	}
}
