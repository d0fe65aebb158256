package com.evnevik.easypatient.cure.activity;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.cure.CureAppTest;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Booking a treatment (AppointActivity), at noon local time. */
public class AppointActivityTest extends CureAppTest {

    @BeforeClass
    public static void noon() throws Exception {
        // Once for the class, before any test signs in, so the app and the server both start at
        // noon.
        atNoon();
    }

    /** The booking screen of a project of the treatment tab, loaded. */
    private static AppointActivity appoint(MainActivity main, int project) {
        // The row is built afresh from the adapter, so its button is the one the adapter wires up
        // now.
        row(main.findViewById(R.id.cure_lv), project).findViewById(R.id.appoint_tv).performClick();
        AppointActivity appoint = next(main, AppointActivity.class);
        loaded();
        return appoint;
    }

    private static void day(AppointActivity appoint, int offset) {
        ((RecyclerView) appoint.findViewById(R.id.select_time_rv)).findViewHolderForAdapterPosition(offset).itemView.performClick();
        loaded();
    }

    private static void branch(AppointActivity appoint, String name) {
        slowClick(appoint.findViewById(R.id.select_hospital_ll));
        pick(name);
        loaded();
    }

    /** Expands the doctor's row and answers its slots. */
    private static AdapterView<?> slots(AppointActivity appoint, int doctor) {
        ListView doctors = appoint.findViewById(R.id.select_doctor_nslv);
        doctors.performItemClick(null, doctor, doctor);
        // The row is rebuilt after the expand click, so the slots grid reflects the new state.
        return row(doctors, doctor).findViewById(R.id.time_nsgv);
    }

    private static boolean greyed(AdapterView<?> slots, int slot) {
        View view = row(slots, slot).findViewById(R.id.seclect_time_tv);
        // A slot counts as greyed when its background is exactly light_gray. This assumes a plain
        // color background.
        return ((ColorDrawable) view.getBackground()).getColor() == view.getResources().getColor(R.color.light_gray);
    }

    private static String confirm(AppointActivity appoint) {
        return toastOf(appoint.findViewById(R.id.appoint_confirm_tv));
    }

    @Test
    public void bookingAnAfternoonSlotOfTodayShowsItAmongTheRecords() {
        MainActivity main = cureTab();
        switchHospital(main, "上海静安康复中心");
        AppointActivity appoint = appoint(main, 0);
        View confirm = appoint.findViewById(R.id.appoint_confirm_tv);
        ListView doctors = appoint.findViewById(R.id.select_doctor_nslv);

        // seven days from today, labelled today then by weekday
        RecyclerView days = appoint.findViewById(R.id.select_time_rv);
        LocalDate today = LocalDate.now();
        assertEquals(7, days.getAdapter().getItemCount());
        // getValue runs from Monday 1 to Sunday 7. Taking it mod 7 makes Sunday 0 → '日', and
        // Saturday 6 → '六'. Each %<t reuses the argument before it.
        assertEquals(String.format("[%tm-%<td\n今天][%tm-%<td\n星期%s]", today, today.plusDays(1),
                "日一二三四五六".charAt(today.plusDays(1).getDayOfWeek().getValue() % 7)), text(days.getChildAt(0)) + text(days.getChildAt(1)));

        // the first branch and its morning doctor, whose slots of today are past: greyed, not taken
        assertEquals("[静安康复南京西路门诊]", text(appoint.findViewById(R.id.hospital_name_tv)));
        assertEquals("{[孙磊][09:00~11:00]}", rows(doctors));
        AdapterView<?> slots = slots(appoint, 0);
        assertEquals("{[09:00~10:00]}{[10:00~11:00]}", rows(slots));
        assertTrue(greyed(slots, 0) && greyed(slots, 1));
        // Tapping a greyed slot must not select it, so confirm stays unselected.
        slots.performItemClick(null, 1, 1);
        assertFalse(confirm.isSelected());

        // tomorrow's are open; the confirm dialog asks to make sure
        day(appoint, 1);
        slots = slots(appoint, 0);
        assertFalse(greyed(slots, 0));
        slots.performItemClick(null, 0, 0);
        assertTrue(confirm.isSelected());
        slowClick(confirm);
        assertTrue(text(dialog()).contains("[确定预约该时段吗？]"));
        // Cancelled, so nothing is booked yet and the branch change below starts clean.
        find(dialog(), "取消").performClick();

        // a branch with no doctors takes the other branch's doctor and slot away
        branch(appoint, "静安康复新闸路门诊");
        assertEquals("", rows(doctors));
        assertEquals("请选择医生", confirm(appoint));

        branch(appoint, "静安康复愚园路门诊");
        day(appoint, 0);
        slots = slots(appoint, 0);
        assertEquals("{[周敏][14:00~17:00]}", rows(doctors));
        assertFalse(greyed(slots, 0));
        slots.performItemClick(null, 0, 0);
        slowClick(confirm);
        // A booking for today carries a warning that it cannot be cancelled.
        assertEquals("[确认预约][医院：静安康复愚园路门诊][医生：周敏][项目：推拿按摩][时间：" + today + " 今天\n14:00~15:00]"
                + "[预约时间临近，当天的预约不能取消，请准时到院][取消][确定]", text(dialog()));
        assertEquals("预约成功", toastOf(find(dialog(), "确定")));

        // After a booking succeeds the records screen opens, with the new booking among those to
        // visit.
        AppointRecordActivity records = next(appoint, AppointRecordActivity.class);
        loaded();
        assertEquals("推拿按摩 预约成功 " + today + " 14:00", records(tab(records, 1)));
    }

    @Test
    public void checksComeInTheCodesOrder() throws Exception {
        MainActivity main = cureTab();
        AppointActivity appoint = appoint(main, 0);
        // a booking of this project that is past (yesterday's, never visited) does not block it
        assertEquals("请选择医生", confirm(appoint));

        // a doctor full tomorrow is marked and does not open
        ListView doctors = appoint.findViewById(R.id.select_doctor_nslv);
        day(appoint, 1);
        // Doctor 1 is the one full tomorrow, so the tap must not expand the row.
        slots(appoint, 1);
        assertEquals(View.VISIBLE, row(doctors, 1).findViewById(R.id.full).getVisibility());
        assertEquals(View.GONE, row(doctors, 1).findViewById(R.id.shrink_all_ll).getVisibility());

        // a slot taken and taken back
        day(appoint, 2);
        AdapterView<?> slots = slots(appoint, 1);
        assertEquals(View.GONE, row(doctors, 1).findViewById(R.id.full).getVisibility());
        slots.performItemClick(null, 0, 0);
        // A second tap on the same slot deselects it.
        slots.performItemClick(null, 0, 0);
        assertEquals("请选择预约时间", confirm(appoint));
        // the slot kept while the day changes to one the doctor is full
        slots.performItemClick(null, 0, 0);
        day(appoint, 1);
        assertEquals("该医生预约已满，请选择其他医生", confirm(appoint));
        // a morning slot kept while the day changes to today, when it is over
        day(appoint, 2);
        slots(appoint, 0).performItemClick(null, 0, 0);
        day(appoint, 0);
        assertEquals("该时段已过，请选择有效时间", confirm(appoint));
        // with an expired sign-in the refused schedule, doctors and branches close the loading dialog
        String token = token("expired");
        day(appoint, 3);
        branch(appoint, "仁和康复海淀院区");
        appoint.finish();
        appoint = appoint(main, 0);
        slowClick(appoint.findViewById(R.id.select_hospital_ll));
        // The check is that this returns: a loading dialog left open would never close.
        loaded();
        token(token);

        // a project already booked for a day to come
        appoint.finish();
        appoint = appoint(main, 1);
        assertEquals("您已预约过，请勿重复预约", confirm(appoint));

        // a hospital the server no longer has: its refusal shows and the loading dialog closes
        appoint.finish();
        // A hospital id the test server does not have.
        HospitalCache.getInstance().setCurrentHospital(new Gson().fromJson("{id:99,companyName:'停用的医院'}", Hospital.class));
        appoint(main, 0);
        assertEquals("医院不存在", toast());
    }
}
