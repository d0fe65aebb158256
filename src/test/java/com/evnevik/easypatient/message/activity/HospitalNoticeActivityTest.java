package com.evnevik.easypatient.message.activity;

import android.content.Intent;
import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.my.MyScreens;
import com.netease.nim.session.SessionCustomization;
import com.netease.nim.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HospitalNoticeActivityTest extends MyScreens {

    @Test
    public void noticesArePlainOrOfferKnownAndContactingTheDoctorInATeamChat() {
        MainActivity main = signIn();
        // The messages tab lists three rows; row 0 opens the hospital notices.
        ListView messages = rows(main, R.id.communication_lv, 3);
        tapRow(messages, 0);
        HospitalNoticeActivity notices = next(main, HospitalNoticeActivity.class);
        ListView list = rows(notices, R.id.hospital_notice_lv, 2);
        // A notice with actions shows "知道了" and "联系医生"; the plain notice below shows neither.
        assertEquals("[24/6/25 10:30][复诊提醒][您的针灸理疗疗程已过半，请及时与医生沟通后续治疗方案。][知道了][联系医生]",
                texts(list.getChildAt(0)));
        assertEquals("[24/6/20 09:00][自下月起，朝阳院区周六下午门诊时间调整为13:30至17:00。]", texts(list.getChildAt(1)));
        // "知道了" closes the notices screen.
        list.getChildAt(0).findViewById(R.id.kown_tv).performClick();
        assertTrue(notices.isFinishing());

        // Reopened because the first notices screen has finished.
        tapRow(messages, 0);
        notices = next(main, HospitalNoticeActivity.class);
        rows(notices, R.id.hospital_notice_lv, 2).getChildAt(0).findViewById(R.id.contact_doctor_tv).performClick();
        Intent chat = next(notices, TeamMessageActivity.class).getIntent();
        SessionCustomization members = (SessionCustomization) chat.getSerializableExtra("customization");
        assertEquals("company_admin_1", members.hospitalAccount);
        assertEquals("staff_2001", members.doctorAccount);
        // The team is named after the doctor's account, then the patient's, separated by a space.
        assertEquals("staff_2001 patient_1", NIMClient.getService(TeamService.class).queryTeamBlock(chat.getStringExtra("tid")).getName());

        notices.findViewById(R.id.bar_right_first_img).performClick();
        // The bar button opens the detail of hospital 1, whose admin account matched above.
        assertEquals(1, ((Hospital) next(notices, HospitalDetailActivity.class).getIntent().getParcelableExtra("data")).id);
    }
}
