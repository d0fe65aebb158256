/*
 * Receives a reminder broadcast. If the broadcast carries a repeat interval, it schedules the next
 * reminder, then opens AlarmActivity with the message and the sound/vibration mode taken from the
 * intent's extras.
 */
package com.evnevik.easypatient.cure.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnevik.easypatient.common.utils.AlarmHelper;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        long intervalMillis = intent.getLongExtra("intervalMillis",0);
        // An interval of 0 or a missing interval means a one-off reminder. For example, 60000
        // reschedules the same intent one minute after now.
        if(intervalMillis!=0){
            // 按间隔设置下一次提醒
            AlarmHelper.scheduleAlarm(context, System.currentTimeMillis() + intervalMillis, intent);
        }
        int flag = intent.getIntExtra("soundOrVibrator",0);
        Intent alarmIntent = new Intent(context, AlarmActivity.class);
        alarmIntent.putExtra("msg",msg);
        alarmIntent.putExtra("flag",flag);
        // A receiver's context has no task of its own, so starting an activity from it needs
        // NEW_TASK.
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmIntent);
    }
}
