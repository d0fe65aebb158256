package com.evnevik.easypatient.message.fragment;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.cure.activity.DoctorListActivity;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.message.activity.HospitalNoticeActivity;
import com.evnevik.easypatient.message.activity.SystemInfoActivity;
import com.evnevik.easypatient.my.MyScreens;
import com.evnevik.easypatient.my.activity.hospital.MyHospitalActivity;
import com.netease.nim.session.activity.TeamMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CommunicationFragmentTest extends MyScreens {

    private static String name(ListView list, int row) {
        return texts(list.getChildAt(row).findViewById(R.id.recent_name_tv));
    }

    @Test
    public void messagesListTheBoundHospitalsTheSystemMessagesAndTheRecentTeamChats() {
        MainActivity main = signIn();
        ListView list = rows(main, R.id.communication_lv, 3);
        assertEquals("[北京仁和康复医院]", name(list, 0));
        assertEquals("[上海静安康复中心]", name(list, 1));
        assertEquals("[系统消息]", name(list, 2));
        assertFalse(shown(main, R.id.unread_tv));
        tapRow(list, 2);
        next(main, SystemInfoActivity.class);
        tapRow(list, 1);
        assertEquals("3", next(main, HospitalNoticeActivity.class).getIntent().getStringExtra("hospital"));
        tapRow(list, 0);
        HospitalNoticeActivity notices = next(main, HospitalNoticeActivity.class);
        rows(notices, R.id.hospital_notice_lv, 2).getChildAt(0).findViewById(R.id.contact_doctor_tv).performClick();
        Intent started = next(notices, TeamMessageActivity.class).getIntent();
        Robolectric.buildActivity(TeamMessageActivity.class, started).setup();

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        list = rows(main, R.id.communication_lv, 4);
        assertEquals("[staff_2001 patient_1]", name(list, 3));
        tapRow(list, 3);
        assertEquals(started.getStringExtra("tid"), next(main, TeamMessageActivity.class).getIntent().getStringExtra("tid"));

        tap(main, R.id.bar_right_tv);
        MyHospitalActivity pick = next(main, MyHospitalActivity.class);
        tapRow(rows(pick, R.id.my_hospital_lv, 2), 0);
        Intent doctors = next(pick, DoctorListActivity.class).getIntent();
        assertEquals(1, doctors.getIntExtra("data", 0));
        assertEquals("北京仁和康复医院", doctors.getStringExtra("hos_name"));
    }
}
