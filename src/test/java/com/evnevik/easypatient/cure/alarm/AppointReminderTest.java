/*
 * Books a slot through the booking screen and follows the reminder that booking sets up. The
 * reminder is stored in UserSession, a single alarm is scheduled an hour before the slot, and
 * moving Robolectric's clock past that time fires it. The alarm then yields a notification, an
 * alarm screen with a dialog, and an entry in the system messages that is marked read once viewed.
 * The second test cancels a booking, once from its record row and once from its detail. Both times
 * the alarm and the stored reminder must go. The third test closes the alarm screen without an
 * answer and expects vibration and sound to stop.
 */
package com.evnevik.easypatient.cure.alarm;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.cure.CureAppTest;
import com.evnevik.easypatient.cure.activity.AppointActivity;
import com.evnevik.easypatient.cure.activity.AppointDetailActivity;
import com.evnevik.easypatient.cure.activity.AppointRecordActivity;
import com.evnevik.easypatient.cure.bean.AlarmAppoint;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.message.activity.SystemInfoActivity;

import apiserver.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AlarmAppointHelper runs on Robolectric's clock, so that the test can move it past a notice time. */
@Config(instrumentedPackages = "com.evnevik.easypatient.common.api.AlarmAppointHelper")
public class AppointReminderTest extends CureAppTest {

    /** Both tests book the same slot: each has a server of its own. */
    @Before
    public void freshServer() throws Exception {
        // A new server replaces the shared one and serverUrl is pointed at it. Without the new URL
        // the app would keep calling the stopped server.
        server.stop();
        server = ApiServer.start(0);
        AppConfig.serverUrl = server.url();
    }

    /** The booking screen of the treatment tab's first project (针灸理疗 at 北京仁和康复医院), loaded. */
    private static AppointActivity appoint(MainActivity main) {
        ListView projects = main.findViewById(R.id.cure_lv);
        // The list fills asynchronously, so the wait is for the adapter to exist and hold at least
        // one project.
        waitFor(() -> projects.getAdapter() != null && projects.getAdapter().getCount() > 0);
        // getView with no recycled view builds a fresh row for project 0, and clicking its booking
        // button uses the adapter's own listener.
        projects.getAdapter().getView(0, null, projects).findViewById(R.id.appoint_tv).performClick();
        AppointActivity appoint = next(main, AppointActivity.class);
        ListView doctors = appoint.findViewById(R.id.select_doctor_nslv);
        // This waits both for doctors and for the latest dialog, the loading one, to be hidden. It
        // assumes some dialog has been shown.
        waitFor(() -> doctors.getAdapter().getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        return appoint;
    }

    /** Books tomorrow's first slot of the first doctor (王建国, 08:30~09:30 at the first branch): the records. */
    private static AppointRecordActivity book(AppointActivity appoint) throws Exception {
        // Clears earlier toasts so that toast() below reads this booking's result.
        ShadowToast.reset();
        RecyclerView dates = appoint.findViewById(R.id.select_time_rv);
        // Adapter position 1 is the second date, which the stored time confirms as tomorrow.
        dates.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ListView doctors = appoint.findViewById(R.id.select_doctor_nslv);
        // The slot grid comes from a fresh row of the first doctor, and its item 0 is the first
        // slot.
        GridView slots = doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.time_nsgv);
        slots.performItemClick(null, 0, 0);
        Thread.sleep(600); // AppUtils.isFastClick ignores taps within 500 ms
        click(appoint, R.id.appoint_confirm_tv);
        Thread.sleep(600);
        // Confirms the booking in the dialog that the confirm button opened.
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(appoint.getString(R.string.subscribe_success), toast());
        AppointRecordActivity records = next(appoint, AppointRecordActivity.class);
        loaded();
        return records;
    }

    @Test
    public void bookingRemindsAnHourBeforeThroughBothReceiversAndSystemMessages() throws Exception {
        // Lines up Robolectric's clock with the wall clock. The notice time is computed from the
        // real date, and advancing the clock later depends on both agreeing.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // With auto scheduling the shadow fires a scheduled alarm once the clock moves past its
        // trigger time.
        ShadowAlarmManager.setAutoSchedule(true);
        MainActivity main = cureTab();
        AppointActivity appoint = appoint(main);

        // confirming before a time is picked is refused and schedules nothing
        click(appoint, R.id.appoint_confirm_tv);
        assertEquals("请选择医生", toast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) appoint.getSystemService(Context.ALARM_SERVICE));
        // The refusal happens before any alarm is set.
        assertEquals(0, alarms.getScheduledAlarms().size());

        book(appoint);

        String day = DateUtils.formatDate(DateUtils.getDateAfterDays(1));
        AlarmAppoint stored = UserSession.getAlarmAppoints().get(0);
        assertEquals(day + " 08:30:00", stored.appointmentTime);
        assertEquals("针灸理疗", stored.cureName);
        assertEquals("仁和康复朝阳院区", stored.cureHos);
        assertEquals(1, stored.hosId);
        assertEquals(101, stored.cureId);
        assertTrue(stored.orderId > 0);
        // The notice falls one hour before the 08:30 slot, at 07:30 the same day.
        // Timestamp.valueOf reads the text in the JVM's default time zone.
        long notice = Timestamp.valueOf(day + " 07:30:00").getTime();
        assertEquals(notice, stored.noticeTime);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(notice, alarm.triggerAtTime);

        // not listed before the notice time
        SystemInfoActivity early = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        // Before its notice time the reminder is not listed among the system messages.
        assertEquals(0, ((ListView) early.findViewById(R.id.message_system_lv)).getAdapter().getCount());

        // Moves the clock to the notice time plus 30 minutes, about 08:00, which is past the
        // reminder but before the slot. For example, 17 hours before the notice the clock moves
        // 17.5 hours.
        ShadowSystemClock.advanceBy(Duration.ofMillis(notice - System.currentTimeMillis()).plusMinutes(30));
        // Runs the work the fired alarm posted to the main thread, so the notification and the
        // started screen exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) appoint.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notes = shadowOf(nm).getAllNotifications();
        assertEquals(1, notes.size());
        // Rewrites the yyyy-MM-dd day into Chinese year, month and day. Only a leading zero of the
        // month is dropped: a month of 06 becomes 6, while a day of 09 stays 09.
        String date = day.replaceFirst("(\\d+)-0?(\\d+)-(\\d+)", "$1年$2月$3日");
        String msg = String.format(appoint.getString(R.string.system_notice), date, "针灸理疗");
        assertEquals(msg, notes.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent carries the order id as a string extra named id.
        assertEquals(String.valueOf(stored.orderId), shadowOf(notes.get(0).contentIntent).getSavedIntent().getStringExtra("id"));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        // The alarm screen is built from the very intent that was started, so it sees the same
        // extras.
        AlarmActivity alarmScreen = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        // The dialog's text is gathered from its whole view tree, because its layout is not tied
        // to known ids.
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(date + " 08时30分的针灸理疗治疗"));
        click(ShadowDialog.getLatestDialog(), "确定");
        MainActivity back = next(alarmScreen, MainActivity.class);

        // Messages tab, the system messages row
        ListView contacts = back.findViewById(R.id.communication_lv);
        waitFor(() -> contacts.getAdapter().getCount() > 0);
        // Rows are built fresh for each position, and the row whose text holds the system
        // messages' name is clicked.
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
        // Opening the system messages marks the stored reminder as read.
        assertTrue(UserSession.getAlarmAppoints().get(0).isRead);
    }

    @Test
    public void cancellingTheBookingDropsItsReminder() throws Exception {
        MainActivity main = cureTab();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // from its row among the records (after the booking in three days)
        AppointRecordActivity records = book(appoint(main));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Cancelling from the row goes through a confirmation dialog, and its OK raises the
        // success toast.
        record(tab(records, 1), 1).findViewById(R.id.appoint_record_cancel).performClick();
        assertEquals("取消成功", toastOf(find(dialog(), "确定")));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertTrue(UserSession.getAlarmAppoints().isEmpty());

        // from its detail
        records = book(appoint(main));
        assertEquals(1, UserSession.getAlarmAppoints().size());
        record(tab(records, 1), 1).findViewById(R.id.appoint_record_layout).performClick();
        AppointDetailActivity detail = next(records, AppointDetailActivity.class);
        loaded();
        // On a booked visit the detail's state button cancels, through the same confirmation.
        slowClick(detail.findViewById(R.id.state_button));
        assertEquals("取消成功", toastOf(find(dialog(), "确定")));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertTrue(UserSession.getAlarmAppoints().isEmpty());
    }

    /**
     * Concatenates the text of every TextView, buttons included, in depth-first order, with each
     * one followed by a newline. A view that is neither a TextView nor a ViewGroup adds nothing.
     */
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

    /**
     * Fails, with the wanted text as the message, when no view in the dialog shows exactly that
     * text.
     */
    private static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    /**
     * Returns the first view in depth-first order whose whole text equals the given text, or null
     * when there is none. Partial matches do not count.
     */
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

    @Test
    public void theAlarmStopsWhenItsScreenClosesWithoutAnAnswer() throws Exception {
        // Media of 2000 ms with no preparation delay lets the alarm's player be playing as soon as
        // the screen is set up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class,
                new Intent().putExtra("msg", "治疗提醒").putExtra("flag", 2)).setup();
        Vibrator vibrator = (Vibrator) screen.get().getSystemService(Context.VIBRATOR_SERVICE);
        // The player is read from the activity's private mediaPlayer field, since nothing else
        // exposes it.
        Field field = AlarmActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(screen.get());
        assertTrue(shadowOf(vibrator).isVibrating() && player.isPlaying());
        // The screen goes all the way to destroy without the dialog being answered.
        screen.pause().stop().destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        // END is the state a released MediaPlayer ends in, so reaching it shows the player was
        // released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
