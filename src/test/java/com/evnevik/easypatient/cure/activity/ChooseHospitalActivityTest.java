/*
 * Drives the hospital chooser for a newly registered user. The list is grouped by initial letter,
 * and the side bar jumps to a letter. The search box filters and shows an empty view on no match,
 * and binding a hospital from its detail makes the treatment tab show it. A second test checks
 * that the hospital list opened after registering is grouped the same way. ALL is the full list as
 * hospitals() renders it.
 */
package com.evnevik.easypatient.cure.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.view.SideBar;
import com.evnevik.easypatient.cure.CureAppTest;
import com.evnevik.easypatient.hospital.activity.RegisterAllHospitalActivity;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.message.activity.HospitalDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Choosing a hospital (ChooseHospitalActivity): letters, side bar, search, and binding one. */
public class ChooseHospitalActivityTest extends CureAppTest {

    /**
     * A letter appears only on the first row of its group, so the second B hospital has none.
     */
    private static final String ALL = "B 北京仁和康复医院, 北京怡康理疗中心, C 成都锦江中医理疗院, H 杭州西湖康复医院, S 上海静安康复中心";

    /** The rows as their letter (when shown) and name. */
    private static String hospitals(ListView list) {
        // The list fills after a server answer, so this waits for at least one row. It would wait
        // forever on an empty list.
        waitFor(() -> list.getAdapter().getCount() > 0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            TextView letter = row.findViewById(R.id.treat_item_letter_tv);
            // The letter and a space are added only when the row shows its letter view.
            out.append(i == 0 ? "" : ", ").append(letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "")
                    .append(((TextView) row.findViewById(R.id.treat_item_hos_name_tv)).getText());
        }
        return out.toString();
    }

    @Test
    public void choosingAHospitalFromTheTreatmentTabBindsIt() {
        MainActivity main = signIn(newUser(), PASSWORD);
        slowClick(main.findViewById(R.id.mian_bottom_treatment_ll));
        // The treatment tab's views exist only once its content has loaded.
        waitFor(() -> main.findViewById(R.id.cure_unbind_ll) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cure_unbind_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cure_bind_ll).getVisibility());
        click(main, R.id.to_bind_hospital);
        ChooseHospitalActivity choose = next(main, ChooseHospitalActivity.class);
        ListView list = choose.findViewById(R.id.treat_hospital_lv);
        assertEquals(ALL, hospitals(list));

        // the side bar's letters jump to their first hospital
        SideBar side = choose.findViewById(R.id.treat_sort_sb);
        // The touch lies at 18.5/27 of the bar's height, and the assertions show it lands on S.
        float y = side.getHeight() * 18.5f / 27;
        // A single ACTION_DOWN at x=1 is enough for the bar to pick a letter and move the list.
        side.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals("S", ((TextView) choose.findViewById(R.id.treat_notice_tv)).getText().toString());
        // Position 4 is the first and only S hospital in ALL.
        assertEquals(4, list.getSelectedItemPosition());

        // search, with no letters; nothing found says so; cancelling shows all again
        View search = choose.findViewById(R.id.treat_search_sl);
        find(search, "搜索").performClick();
        // The side bar is hidden while searching, and matches show no letter.
        assertEquals(View.GONE, side.getVisibility());
        EditText keyword = find(search, EditText.class);
        keyword.setText("hz");
        assertEquals("杭州西湖康复医院", hospitals(list));
        keyword.setText("xyz");
        // With no match, the list is checked directly rather than through hospitals(), which would
        // wait for rows that never come.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.treat_empty_tv).getVisibility());
        find(search, "取消").performClick();
        assertEquals(ALL, hospitals(list));
        assertEquals(View.VISIBLE, side.getVisibility());

        // a tap opens the hospital, where binding makes it the user's
        list.performItemClick(null, 3, 3);
        HospitalDetailActivity hospital = next(choose, HospitalDetailActivity.class);
        slowClick(hospital.findViewById(R.id.hospital_img_bottom_bind_tv));
        assertEquals("绑定成功", toastOf(find(dialog(), "确定")));
        // Binding opens the main screen again, which shows the bound layout with that hospital.
        MainActivity bound = next(hospital, MainActivity.class);
        slowClick(bound.findViewById(R.id.mian_bottom_treatment_ll));
        waitFor(() -> bound.findViewById(R.id.cure_ma) != null && text(bound.findViewById(R.id.cure_ma)).contains("[杭州西湖康复医院]"));
        assertEquals(View.VISIBLE, bound.findViewById(R.id.cure_bind_ll).getVisibility());
    }

    @Test
    public void afterRegisteringHospitalsAreFiledUnderTheirLettersToo() {
        signIn(newUser(), PASSWORD);
        // Built directly after signIn; it fetches the same hospitals and renders them as ALL.
        RegisterAllHospitalActivity choose = Robolectric.buildActivity(RegisterAllHospitalActivity.class).setup().get();
        assertEquals(ALL, hospitals(choose.findViewById(R.id.treat_hospital_lv)));
    }
}
