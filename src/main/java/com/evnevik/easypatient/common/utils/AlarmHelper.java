/*
 * Schedules a one-shot broadcast of the given intent at an absolute wall-clock time, waking the
 * device, with the alarm keyed by the intent's "id" extra.
 */
package com.evnevik.easypatient.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmHelper {

	public static void scheduleAlarm(Context ctx, long triggerTime,
			Intent intentToFire) {
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);

		// The request code is the "id" extra (0 when absent), and FLAG_CANCEL_CURRENT drops any
		// matching pending broadcast first, so rescheduling the same id and intent leaves a single
		// alarm.
		PendingIntent sender = PendingIntent.getBroadcast(ctx,
				intentToFire.getIntExtra("id", 0), intentToFire,
				PendingIntent.FLAG_CANCEL_CURRENT);

		int windowLength = (int) intentToFire.getLongExtra("intervalMillis", 0);
		
		// Below KitKat a plain alarm is set; the window length comes from the "intervalMillis"
		// extra, 0 when absent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setWindow(AlarmManager.RTC_WAKEUP, triggerTime, windowLength, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
		}

	}

}
