package com.evnevik.easypatient.message.activity;

import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.cure.bean.AlarmAppoint;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.my.MyScreens;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SystemInfoActivityTest extends MyScreens {

    @Test
    public void systemMessagesListTheDueRemindersThenMarkThemRead() {
        MainActivity main = signIn();
        // One hour is 3,600,000 ms.
        long hour = 3600 * 1000L;
        ArrayList<AlarmAppoint> reminders = new ArrayList<>();
        // Both appointment dates lie ahead; what separates the two is the time argument, one hour
        // before now versus one hour after.
        reminders.add(new AlarmAppoint("2030-07-01 09:30:00", 1, 9004, "针灸理疗", 0, "仁和康复朝阳院区", 9004, 101, 1,
                System.currentTimeMillis() - hour, false));
        reminders.add(new AlarmAppoint("2030-07-08 14:00:00", 1, 9008, "中药熏蒸", 0, "仁和康复朝阳院区", 9008, 102, 1,
                System.currentTimeMillis() + hour, false));
        UserSession.saveAlarmAppoints(reminders);

        // Row 2 of the messages tab opens the system messages.
        tapRow(rows(main, R.id.communication_lv, 3), 2);
        SystemInfoActivity system = next(main, SystemInfoActivity.class);
        ListView list = rows(system, R.id.message_system_lv, 1);
        // Only the reminder whose time has passed is listed.
        assertEquals(1, list.getCount());
        // The day of the month keeps two digits ("01").
        assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).endsWith(
                "[7月01日][您预约的2030年7月01日 09时30分的针灸理疗治疗即将开始，请准时到院。]"));
        // Only the listed reminder is marked read; the later one stays unread.
        assertTrue(UserSession.getAlarmAppoints().get(0).isRead);
        assertFalse(UserSession.getAlarmAppoints().get(1).isRead);
    }
}
