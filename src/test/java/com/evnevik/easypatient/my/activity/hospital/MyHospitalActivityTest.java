/*
 * Checks that the My tab's hospital count opens the list of the user's hospitals. The first row is
 * the bound hospital and carries the bound marker. Tapping a row opens the detail screen with that
 * hospital as the parcelable "data" extra.
 */
package com.evnevik.easypatient.my.activity.hospital;

import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.message.activity.HospitalDetailActivity;
import com.evnevik.easypatient.my.MyScreens;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyHospitalActivityTest extends MyScreens {

    @Test
    public void myHospitalsListTheBoundOnesWithTheFirstPinnedAndOpenTheirDetail() {
        MainActivity main = myTab();
        tap(main, R.id.my_hos_more);
        MyHospitalActivity mine = next(main, MyHospitalActivity.class);
        ListView list = rows(mine, R.id.my_hospital_lv, 2);
        // Only the first row shows the bound marker; the second row's texts have no such entry.
        assertEquals("[北京仁和康复医院][已关联][北京市朝阳区建国路88号]", texts(list.getChildAt(0)));
        assertEquals("[上海静安康复中心][上海市静安区南京西路1266号]", texts(list.getChildAt(1)));
        tapRow(list, 1);
        HospitalDetailActivity detail = next(mine, HospitalDetailActivity.class);
        // The second row's hospital has id 3, so the tap passed that row's item and not the first
        // one.
        assertEquals(3, ((Hospital) detail.getIntent().getParcelableExtra("data")).id);
        assertEquals("上海静安康复中心", text(detail, R.id.message_hospital_name_tv));
    }
}
