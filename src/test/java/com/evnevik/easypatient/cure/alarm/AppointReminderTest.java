package com.evnevik.easypatient.cure.alarm;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.cure.activity.AppointActivity;
import com.evnevik.easypatient.cure.activity.AppointRecordActivity;
import com.evnevik.easypatient.cure.bean.AlarmAppoint;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.message.activity.SystemInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AlarmAppointHelper runs on Robolectric's clock, so that the test can move it past a notice time. */
@Config(instrumentedPackages = "com.evnevik.easypatient.common.api.AlarmAppointHelper")
public class AppointReminderTest extends AppTest {

    @Test
    public void bookingRemindsAnHourBeforeThroughBothReceiversAndSystemMessages() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowAlarmManager.setAutoSchedule(true);
        MainActivity main = signIn();
        shadowOf(main).getNextStartedActivity(); // its permission request
        click(main, R.id.mian_bottom_treatment_ll);
        shadowOf(Looper.getMainLooper()).idle();
        ListView projects = main.findViewById(R.id.cure_lv);
        waitFor(() -> projects.getAdapter() != null && projects.getAdapter().getCount() > 0);
        projects.getAdapter().getView(0, null, projects).findViewById(R.id.appoint_tv).performClick();
        AppointActivity appoint = next(main, AppointActivity.class);
        ListView doctors = appoint.findViewById(R.id.select_doctor_nslv);
        waitFor(() -> doctors.getAdapter().getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());

        // confirming before a time is picked is refused and schedules nothing
        click(appoint, R.id.appoint_confirm_tv);
        assertEquals("请选择医生", toast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) appoint.getSystemService(Context.ALARM_SERVICE));
        assertEquals(0, alarms.getScheduledAlarms().size());

        // tomorrow, the first doctor's first slot (王建国, 08:30~09:30 at the first branch)
        RecyclerView dates = appoint.findViewById(R.id.select_time_rv);
        dates.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        GridView slots = doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.time_nsgv);
        slots.performItemClick(null, 0, 0);
        Thread.sleep(600); // AppUtils.isFastClick ignores taps within 500 ms
        click(appoint, R.id.appoint_confirm_tv);
        Thread.sleep(600);
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(appoint.getString(R.string.subscribe_success), toast());
        next(appoint, AppointRecordActivity.class);

        String day = DateUtils.formatDate(DateUtils.getDateAfterDays(1));
        AlarmAppoint stored = UserSession.getAlarmAppoints().get(0);
        assertEquals(day + " 08:30:00", stored.appointmentTime);
        assertEquals("针灸理疗", stored.cureName);
        assertEquals("仁和康复朝阳院区", stored.cureHos);
        assertEquals(1, stored.hosId);
        assertEquals(101, stored.cureId);
        assertTrue(stored.orderId > 0);
        long notice = Timestamp.valueOf(day + " 07:30:00").getTime();
        assertEquals(notice, stored.noticeTime);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(notice, alarm.triggerAtTime);

        // not listed before the notice time
        SystemInfoActivity early = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        assertEquals(0, ((ListView) early.findViewById(R.id.message_system_lv)).getAdapter().getCount());

        ShadowSystemClock.advanceBy(Duration.ofMillis(notice - System.currentTimeMillis()).plusMinutes(30));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) appoint.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notes = shadowOf(nm).getAllNotifications();
        assertEquals(1, notes.size());
        String date = day.replaceFirst("(\\d+)-0?(\\d+)-(\\d+)", "$1年$2月$3日");
        String msg = String.format(appoint.getString(R.string.system_notice), date, "针灸理疗");
        assertEquals(msg, notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(String.valueOf(stored.orderId), shadowOf(notes.get(0).contentIntent).getSavedIntent().getStringExtra("id"));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        AlarmActivity alarmScreen = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(date + " 08时30分的针灸理疗治疗"));
        click(ShadowDialog.getLatestDialog(), "确定");
        MainActivity back = next(alarmScreen, MainActivity.class);

        // Messages tab, the system messages row
        ListView contacts = back.findViewById(R.id.communication_lv);
        waitFor(() -> contacts.getAdapter().getCount() > 0);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            View row = contacts.getAdapter().getView(i, null, contacts);
            if (textOf(row).contains(appoint.getString(R.string.communication_system_name))) {
                contacts.performItemClick(row, i, i);
            }
        }
        SystemInfoActivity list = next(back, SystemInfoActivity.class);
        ListView rows = list.findViewById(R.id.message_system_lv);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(textOf(rows.getAdapter().getView(0, null, rows)).contains(date + " 08时30分的针灸理疗治疗"));
        assertTrue(UserSession.getAlarmAppoints().get(0).isRead);
    }

    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
