package com.evnevik.easypatient.message.fragment;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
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
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CommunicationFragmentTest extends MyScreens {

    /**
     * getChildAt counts laid-out children, so row numbers match list positions only while every
     * row fits in the layout that rows() gives.
     */
    private static String name(ListView list, int row) {
        return texts(list.getChildAt(row).findViewById(R.id.recent_name_tv));
    }

    /** The main screen comes back to the front: its Messages tab's rows, once there are this many. */
    private static ListView resume(MainActivity main, int rows) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The pause comes first so the resume follows the same order as a real return to the
        // front.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        ShadowLooper.idleMainLooper(); // the fragments resume
        return rows(main, R.id.communication_lv, rows);
    }

    /** A row's name, last message and unread count. */
    private static String session(ListView list, int row) {
        View view = list.getChildAt(row);
        return name(list, row) + texts(view.findViewById(R.id.recent_message_tv)) + texts(view.findViewById(R.id.recent_unread_tv));
    }

    /** Opens a chat with a doctor of 上海静安康复中心 through 找医生: the chat's team. */
    private static String chat(MainActivity main, int doctor) {
        // Row 1 of the hospital picker is 上海静安康复中心. Row 0 is 北京仁和康复医院, as the first test asserts.
        tap(main, R.id.bar_right_tv);
        MyHospitalActivity pick = next(main, MyHospitalActivity.class);
        tapRow(rows(pick, R.id.my_hospital_lv, 2), 1);
        DoctorListActivity doctors = next(pick, DoctorListActivity.class);
        // The view is null, so this relies on the doctor list acting on the position alone. Doctor
        // 0 and 1 are the two rows waited for.
        rows(doctors, R.id.other_doctor_list_lv, 2).performItemClick(null, doctor, doctor);
        // The tid extra names the team, so messages can be delivered into that session.
        return next(doctors, TeamMessageActivity.class).getIntent().getStringExtra("tid");
    }

    @Test
    public void messagesListTheBoundHospitalsTheSystemMessagesAndTheRecentTeamChats() {
        MainActivity main = signIn();
        // Three rows come first: the two bound hospitals, then 系统消息. Team chats start at row 3.
        ListView list = rows(main, R.id.communication_lv, 3);
        assertEquals("[北京仁和康复医院]", name(list, 0));
        assertEquals("[上海静安康复中心]", name(list, 1));
        assertEquals("[系统消息]", name(list, 2));
        // There is no unread badge before any chat has a message.
        assertFalse(shown(main, R.id.unread_tv));
        tapRow(list, 2);
        next(main, SystemInfoActivity.class);
        tapRow(list, 1);
        // The hospital here is the string "3". The same hospital travels as a parcel with int id 3
        // from My Hospitals.
        assertEquals("3", next(main, HospitalNoticeActivity.class).getIntent().getStringExtra("hospital"));
        tapRow(list, 0);
        HospitalNoticeActivity notices = next(main, HospitalNoticeActivity.class);
        rows(notices, R.id.hospital_notice_lv, 2).getChildAt(0).findViewById(R.id.contact_doctor_tv).performClick();
        Intent started = next(notices, TeamMessageActivity.class).getIntent();
        // The chat screen is set up before the main screen resumes, and a fourth row is expected
        // after that.
        Robolectric.buildActivity(TeamMessageActivity.class, started).setup();

        list = resume(main, 4);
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

    @Test
    public void doctorsMessagesShowTheirCountsTextAndSumUntilTheirChatIsOpened() {
        MainActivity main = signIn();
        MsgService messages = NIMClient.getService(MsgService.class);
        // The first chat (staff_2005) gets one message. The second (staff_2006) gets two, so the
        // badge sums 1 + 2 = 3.
        messages.receiveMessage(chat(main, 0), SessionTypeEnum.Team, "您好");
        String second = chat(main, 1);
        messages.receiveMessage(second, SessionTypeEnum.Team, "请按时来院");
        messages.receiveMessage(second, SessionTypeEnum.Team, "明天见");
        ListView list = resume(main, 5);
        // The chat with the newest message sorts first, at row 3, above the older one at row 4.
        assertEquals("[staff_2006 patient_1][明天见][2]", session(list, 3));
        assertEquals("[staff_2005 patient_1][您好][1]", session(list, 4));
        assertEquals("3", text(main, R.id.unread_tv));

        tapRow(list, 3);
        next(main, TeamMessageActivity.class);
        list = resume(main, 5);
        // Opening the chat hides its count view, and texts() skips hidden views, so the row loses
        // "[2]" and the badge drops to 1.
        assertEquals("[staff_2006 patient_1][明天见]", session(list, 3));
        assertEquals("1", text(main, R.id.unread_tv));
        tapRow(list, 4);
        next(main, TeamMessageActivity.class);
        resume(main, 5);
        // At zero unread the badge hides instead of showing "0".
        assertFalse(shown(main, R.id.unread_tv));
    }
}
