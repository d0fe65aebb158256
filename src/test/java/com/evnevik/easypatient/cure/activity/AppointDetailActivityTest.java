package com.evnevik.easypatient.cure.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.cure.CureAppTest;

import org.junit.BeforeClass;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** An appointment's detail (AppointDetailActivity) and cancelling, there and from the records' rows. */
public class AppointDetailActivityTest extends CureAppTest {

    @BeforeClass
    public static void noon() throws Exception {
        atNoon();
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static void book(int day, String start, String end) {
        api("/api/treatment/add_cure_appointment.jhtml", token(), "companyId", "1", "chargeId", "101",
                "subHospitalId", "101", "staffId", "2002", "appointDate", day(day), "startTime", start, "endTime", end);
    }

    private static String dialogText() {
        return text(dialog().getWindow().getDecorView());
    }

    private static String shown(AppointDetailActivity detail, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : " ").append(((TextView) detail.findViewById(id)).getText());
        }
        return out.toString();
    }

    private static AppointDetailActivity detail(AppointRecordActivity records, int row) {
        record(tab(records, 1), row).findViewById(R.id.appoint_record_layout).performClick();
        AppointDetailActivity detail = next(records, AppointDetailActivity.class);
        loaded();
        return detail;
    }

    @Test
    public void cancellingIsRefusedOnTheDayItselfAndDoneBefore() {
        AppointRecordActivity records = records(cureTab());
        book(0, "16:30:00", "17:00:00");
        book(2, "13:30:00", "14:30:00");
        resume(records);
        ListView toVisit = tab(records, 1);
        assertEquals("中药熏蒸 预约成功 " + day(3) + " 13:30, 针灸理疗 预约成功 " + day(2) + " 13:30, 针灸理疗 预约成功 "
                + day(0) + " 16:30, 针灸理疗 已过期 " + day(-1) + " 08:30", records(toVisit));

        // from a row of the list
        record(toVisit, 2).findViewById(R.id.appoint_record_cancel).performClick();
        assertEquals("[取消预约][医院：仁和康复朝阳院区][医生：刘芳][项目：针灸理疗][时间：" + day(0) + " 16:30~17:00]"
                + "[抱歉，当天的预约不能取消][我知道了]", dialogText());
        press("我知道了");
        record(toVisit, 1).findViewById(R.id.appoint_record_cancel).performClick();
        assertEquals("[取消预约][医院：仁和康复朝阳院区][医生：刘芳][项目：针灸理疗][时间：" + day(2) + " 13:30~14:30]"
                + "[确定取消本次预约吗？][取消][确定]", dialogText());
        assertEquals("取消成功", toastOf(find(dialog().getWindow().getDecorView(), "确定")));
        loaded();
        assertEquals("针灸理疗 已取消 " + day(2) + " 13:30, 针灸理疗 已取消 " + day(-5) + " 10:00", records(tab(records, 3)));

        // from the detail
        AppointDetailActivity detail = detail(records, 1);
        assertEquals("仁和康复朝阳院区 刘芳 针灸理疗 " + day(0) + " 16:30:00~17:00:00 取消预约", shown(detail,
                R.id.appoint_hos, R.id.appoint_doctor, R.id.appoint_project, R.id.appoint_time, R.id.state_button));
        slowClick(detail.findViewById(R.id.state_button));
        assertEquals("[取消预约][医院：仁和康复朝阳院区][医生：刘芳][项目：针灸理疗][时间：" + day(0) + " 16:30~17:00]"
                + "[抱歉，当天的预约不能取消][我知道了]", dialogText());
        press("我知道了");
        detail = detail(records, 0);
        TextView state = detail.findViewById(R.id.state_button);
        slowClick(state);
        assertEquals("取消成功", toastOf(find(dialog().getWindow().getDecorView(), "确定")));
        assertEquals("已取消", state.getText().toString());
        assertFalse(state.isClickable());
        resume(records);
        assertEquals("中药熏蒸 已取消 " + day(3) + " 13:30", records(tab(records, 3)).split(", ")[0]);

        // a booking whose time is over can no longer be cancelled
        state = detail(records, 1).findViewById(R.id.state_button);
        assertEquals("已过期", state.getText().toString());
        assertFalse(state.isClickable());
    }
}
