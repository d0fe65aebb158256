/*
 * Builds and posts a treatment reminder notification when the alarm broadcast arrives. The
 * reminder takes its text from the AlarmAppoint in the "data" extra, and tapping it opens
 * MainActivity.
 */
package com.evnevik.easypatient.main.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.cure.bean.AlarmAppoint;
import com.evnevik.easypatient.main.activity.MainActivity;

/**
 * description：闹钟广播接收器
 */
public class AlarmReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An intent without the int "id" extra gives "0". The value is passed on as a String, not
        // an int.
        String dataId = String.valueOf(intent.getIntExtra("id", 0));
        AlarmAppoint data = intent.getParcelableExtra("data");

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra("id", dataId);
        // Because the request code is fixed at 1 and FLAG_UPDATE_CURRENT is set, each alarm reuses
        // one PendingIntent and replaces its extras with the latest id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The appointment time is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown as year,
        // month and day in Chinese units, followed by the cure name.
        String message = String.format(context.getResources().getString(R.string.system_notice), AppUtils.convertDate(data.appointmentTime, "yyyy-MM-dd HH:mm:ss", "yyyy年M月dd日"), data.cureName);
        builder.setContentTitle("新治疗提醒")
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent).setAutoCancel(true);

        // The notification id is fixed at 1, so a new reminder replaces the previous one instead
        // of stacking.
        notificationManager.notify(1, builder.build());
    }
}
