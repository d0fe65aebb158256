package com.evnevik.easypatient.cure.activity;

import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.cure.CureAppTest;
import com.evnevik.easypatient.hospital.response.Doctor;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.my.activity.hospital.MyHospitalActivity;
import com.netease.nim.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A hospital's doctors (DoctorListActivity), from the messages tab's "找医生". */
public class DoctorListActivityTest extends CureAppTest {

    /**
     * The same index is passed as both position and id.
     */
    private static DoctorListActivity doctors(MyHospitalActivity hospitals, int hospital) {
        ((ListView) hospitals.findViewById(R.id.my_hospital_lv)).performItemClick(null, hospital, hospital);
        DoctorListActivity doctors = next(hospitals, DoctorListActivity.class);
        loaded();
        return doctors;
    }

    @Test
    public void myDoctorsComeFirstAndATapOpensATeamChatWithTheDoctor() throws Exception {
        MainActivity main = signIn(PHONE, PASSWORD);
        waitFor(() -> find(main.getWindow().getDecorView(), "找医生") != null);
        find(main.getWindow().getDecorView(), "找医生").performClick();
        MyHospitalActivity hospitals = next(main, MyHospitalActivity.class);
        // Wait until both hospitals are listed; tapping earlier would hit an empty list.
        waitFor(() -> hospitals.<ListView>findViewById(R.id.my_hospital_lv).getAdapter().getCount() == 2);

        // the doctors who treated the user, and the others
        DoctorListActivity doctors = doctors(hospitals, 0);
        assertTrue(text(doctors).contains("[北京仁和康复医院]"));
        // The first hospital's three doctors have all treated the user, so its other list is
        // empty.
        assertEquals("{[王建国]}{[陈志强]}{[刘芳]}", rows(doctors.findViewById(R.id.my_doctor_list_lv)));
        assertEquals("", rows(doctors.findViewById(R.id.other_doctor_list_lv)));
        doctors = doctors(hospitals, 1);
        assertEquals("", rows(doctors.findViewById(R.id.my_doctor_list_lv)));
        assertEquals("{[孙磊]}{[周敏]}", rows(doctors.findViewById(R.id.other_doctor_list_lv)));
        // the row loads the avatar from the path as the server gives it
        assertEquals("upload/SunLei.png", ((Doctor) ((ListView) doctors.findViewById(R.id.other_doctor_list_lv)).getItemAtPosition(0)).imagepath);

        // the team the server makes is named for the doctor and the user, and its chat opens
        ((ListView) doctors.findViewById(R.id.other_doctor_list_lv)).performItemClick(null, 1, 1);
        // The chat is identified by its "tid" extra, the team's id.
        String team = next(doctors, TeamMessageActivity.class).getIntent().getStringExtra("tid");
        // The team is named "staff_<doctor id> patient_<user id>".
        assertEquals("staff_2006 patient_1", NIMClient.getService(TeamService.class).queryTeamBlock(team).getName());

        // with an expired sign-in the refused team and doctors close the loading dialog
        token("expired");
        ((ListView) doctors.findViewById(R.id.other_doctor_list_lv)).performItemClick(null, 0, 0);
        // loaded() here checks that the refused team request still closes the loading dialog.
        loaded();
        doctors(hospitals, 1);
    }
}
