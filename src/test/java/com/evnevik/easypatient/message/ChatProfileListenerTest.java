package com.evnevik.easypatient.message;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.cure.activity.DoctorListActivity;
import com.evnevik.easypatient.hospital.activity.HospitalDataActivity;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.message.activity.DoctorDetailActivity;
import com.netease.nim.NimUIKit;
import com.netease.nim.session.activity.TeamMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatProfileListenerTest extends AppTest {

    @Test
    public void doctorAndHospitalRowsOfATeamChatOpenTheirProfiles() {
        MainActivity main = signIn();
        shadowOf(main).getNextStartedActivity(); // its permission request
        // as MyHospitalActivity (TYPE 2) opens a hospital's doctors
        Intent intent = new Intent(main, DoctorListActivity.class).putExtra("data", 1).putExtra("hos_name", "北京仁和康复医院");
        DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class, intent).setup().get();
        ListView mine = doctors.findViewById(R.id.my_doctor_list_lv);
        // The doctor list loads asynchronously; the wait ends once the first row exists.
        waitFor(() -> mine.getAdapter().getCount() > 0);
        // The row is built from the adapter rather than taken from a laid-out list.
        View row = mine.getAdapter().getView(0, null, mine);
        assertEquals("王建国", ((TextView) row.findViewById(R.id.doctor_list_name_tv)).getText().toString());
        mine.performItemClick(row, 0, 0);
        TeamMessageActivity chat = next(doctors, TeamMessageActivity.class);
        // The chat's top view holds the profile rows; the clicks below rely on row 1 being the
        // hospital and row 2 the doctor.
        ViewGroup rows = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);

        rows.getChildAt(2).performClick(); // the doctor
        DoctorDetailActivity doctor = next(chat, DoctorDetailActivity.class);
        assertEquals("王建国", text(doctor, R.id.doctor_name_tv));
        assertEquals("从事针灸临床工作三十年，擅长颈肩腰腿痛的针灸治疗。", text(doctor, R.id.doctor_introduce_tv));
        // Each specialty is shown preceded by a space, hence the leading space.
        assertEquals(" 针灸 推拿", text(doctor, R.id.doctor_special_tv));
        // The hospital line and the approval badge arrive later than the name, so they are waited
        // for.
        waitFor(() -> text(doctor, R.id.hospital_name_tv).equals("北京仁和康复医院(针灸科主任医师)"));
        waitFor(() -> doctor.findViewById(R.id.doctor_data_approve_img).getVisibility() == View.VISIBLE);

        rows.getChildAt(1).performClick(); // the hospital
        HospitalDataActivity hospital = next(chat, HospitalDataActivity.class);
        waitFor(() -> text(hospital, R.id.message_hospital_name_tv).equals("北京仁和康复医院"));
        assertEquals("北京市朝阳区建国路88号", text(hospital, R.id.message_hospital_address_tv));
        assertEquals("北京仁和康复医院是一家以中医康复、针灸理疗为特色的专科医院，设有朝阳、海淀两个院区。",
                text(hospital, R.id.message_hospital_detail_tv));

        // Cleared so toast() can only return the reply for the unknown account.
        ShadowToast.reset();
        NimUIKit.getSessionListener().onAvatarClicked(chat, "staff_9999"); // an account the server doesn't know
        assertEquals("医生不存在", toast());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
