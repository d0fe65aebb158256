/*
 * Tests cancelling treatment appointments at noon local time, both from a row of the records'
 * to-visit tab and from the detail screen. Two bookings are added for the seeded user straight
 * through ApiRequests, and resuming the records screen reloads them. The booking for later today
 * is met by a refusal dialog. Bookings on days to come are cancelled, move to the cancelled tab,
 * and leave the detail's state button unclickable.
 */
package com.evnevik.easypatient.cure.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.cure.CureAppTest;
import com.evnevik.easypatient.main.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An appointment's detail (AppointDetailActivity) and cancelling, there and from the records' rows. */
public class AppointDetailActivityTest extends CureAppTest {

    @BeforeClass
    public static void noon() throws Exception {
        atNoon();
    }

    /**
     * An ISO date relative to today, in the form the record rows show: offset -1 gives yesterday.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static void book(int day, String start, String end) {
        // The times carry seconds, "HH:mm:ss"; call blocks until the server answers.
        call(answer -> ApiRequests.addCureAppointment(1, 101, 101, 2002, day(day), start, end, answer));
    }

    private static TextView state(AppointRecordActivity records, int row) {
        // Opens the detail of a to-visit row and returns its state button, whose text and
        // clickability show whether cancelling is offered.
        record(tab(records, 1), row).findViewById(R.id.appoint_record_layout).performClick();
        AppointDetailActivity detail = next(records, AppointDetailActivity.class);
        loaded();
        return detail.findViewById(R.id.state_button);
    }

    @Test
    public void cancellingIsRefusedOnTheDayItselfAndDoneBefore() {
        MainActivity main = cureTab();
        switchHospital(main, "上海静安康复中心");
        AppointRecordActivity records = records(main);
        // the records open on 上海, then show 北京's, where the cancels below reload
        switchTo(records, "北京仁和康复医院");
        // 16:30 is still ahead at noon, so this booking is to come but falls on the same day,
        // which is the case cancelling refuses.
        book(0, "16:30:00", "17:00:00");
        book(2, "13:30:00", "14:30:00");
        // Resuming reloads the records, so the two bookings made above appear.
        resume(records);
        ListView toVisit = tab(records, 1);
        // Rows run newest date first, and the new bookings are mixed in with the seeded ones.
        assertEquals("中药熏蒸 预约成功 " + day(3) + " 13:30, 针灸理疗 预约成功 " + day(2) + " 13:30, 针灸理疗 预约成功 "
                + day(0) + " 16:30, 针灸理疗 已过期 " + day(-1) + " 08:30", records(toVisit));
        // The same refusal dialog text is expected from the row and from the detail.
        String refusal = "[取消预约][医院：仁和康复朝阳院区][医生：刘芳][项目：针灸理疗][时间：" + day(0) + " 16:30~17:00][抱歉，当天的预约不能取消][我知道了]";

        // from a row of the list
        record(toVisit, 2).findViewById(R.id.appoint_record_cancel).performClick();
        assertEquals(refusal, text(dialog()));
        find(dialog(), "我知道了").performClick();
        // Row 1 is the booking two days ahead, which can still be cancelled.
        record(toVisit, 1).findViewById(R.id.appoint_record_cancel).performClick();
        assertEquals("[取消预约][医院：仁和康复朝阳院区][医生：刘芳][项目：针灸理疗][时间：" + day(2) + " 13:30~14:30]"
                + "[确定取消本次预约吗？][取消][确定]", text(dialog()));
        assertEquals("取消成功", toastOf(find(dialog(), "确定")));
        loaded();
        // The cancelled tab now holds the booking just cancelled above the seeded one.
        assertEquals("针灸理疗 已取消 " + day(2) + " 13:30, 针灸理疗 已取消 " + day(-5) + " 10:00", records(tab(records, 3)));

        // from the detail
        TextView state = state(records, 1);
        assertTrue(text(state.getRootView()).contains("[预约医院][仁和康复朝阳院区][预约医生][刘芳][治疗项目][针灸理疗][预约时间]["
                + day(0) + " 16:30:00~17:00:00][取消预约]"));
        slowClick(state);
        assertEquals(refusal, text(dialog()));
        find(dialog(), "我知道了").performClick();
        // Row 0 is now the booking three days ahead.
        state = state(records, 0);
        slowClick(state);
        assertEquals("取消成功", toastOf(find(dialog(), "确定")));
        // The button changes to cancelled and stops taking taps without the screen being reloaded.
        assertEquals("已取消", state.getText().toString());
        assertFalse(state.isClickable());
        resume(records);
        assertEquals("中药熏蒸 已取消 " + day(3) + " 13:30", records(tab(records, 3)).split(", ")[0]);

        // a booking whose time is over can no longer be cancelled
        state = state(records, 1);
        assertEquals("已过期", state.getText().toString());
        assertFalse(state.isClickable());
    }
}
