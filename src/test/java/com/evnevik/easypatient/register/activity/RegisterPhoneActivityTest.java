/*
 * Registers a new phone number and then exercises the hospital list the app opens next. The
 * already-known PHONE is refused, and a fresh number receives a code. A too-short password and a
 * wrong code are each rejected by toast, and success stores the user's name and number in
 * UserSession. It then checks the five-row list's letter grouping, the side bar's jump to a
 * letter, keyword search and its empty label. It finishes by binding a hospital from its detail
 * page and leaving for MainActivity.
 */
package com.evnevik.easypatient.register.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.hospital.activity.RegisterAllHospitalActivity;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.message.activity.HospitalDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.evnevik.easypatient.login.activity.LoginActivityTest.answerDialog;
import static com.evnevik.easypatient.login.activity.LoginActivityTest.sendCode;
import static com.evnevik.easypatient.login.activity.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterPhoneActivityTest extends AppTest {

    /**
     * Renders each adapter item as "sortLetters companyName", for example "B 北京仁和康复医院". Because it
     * reads the adapter rather than drawn child views, it sees every row the adapter holds.
     */
    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Hospital h = (Hospital) adapter.getItem(i);
            names.add(h.sortLetters + " " + h.companyName);
        }
        return names;
    }

    @Test
    public void registerRefusesAKnownPhoneThenSignsInAndBrowsesTheHospitals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bar_right_tv).performClick();
        RegisterPhoneActivity register = next(login, RegisterPhoneActivity.class);
        type(register, R.id.register_phone_dev, PHONE);
        sendCode(register, R.id.register_code_dev);
        assertEquals("该手机号已注册", toast());
        String phone = "13712345678";
        type(register, R.id.register_phone_dev, phone);
        sendCode(register, R.id.register_code_dev);
        assertEquals("验证码已发送", toast());
        String code = server.lastSmsCode(phone);
        type(register, R.id.register_code_dev, code);
        // "new12" has five characters, one short of the 6-16 rule that the expected toast quotes.
        type(register, R.id.register_password_dev, "new12");
        tap(register, R.id.register_btn);
        assertEquals("密码须为6-16位字母或数字", toast());
        type(register, R.id.register_password_dev, "new123456");
        type(register, R.id.register_name_dev, "小王");
        // The password and name are valid by now, so the wrong code is the only fault left. The
        // wrong code is chosen the same way as in the forgot-password test: 111111 if the real
        // code is 000000, otherwise 000000.
        type(register, R.id.register_code_dev, code.equals("000000") ? "111111" : "000000");
        tap(register, R.id.register_btn);
        assertEquals("验证码错误", toast());
        type(register, R.id.register_code_dev, code);
        tap(register, R.id.register_btn);
        // A successful registration is expected to show the sign-in toast and open the
        // all-hospitals screen.
        assertEquals("登录成功", toast());
        RegisterAllHospitalActivity all = next(register, RegisterAllHospitalActivity.class);
        assertEquals("小王", UserSession.getUser().name);
        assertEquals(phone, UserSession.getUser().mobile);

        ListView list = all.findViewById(R.id.treat_hospital_lv);
        // The list is filled after the screen opens, so the test waits until the adapter holds all
        // five rows. The checks below use contains because the rows' order is left to the adapter.
        waitFor(() -> list.getAdapter().getCount() == 5);
        List<String> rows = shown(list);
        assertTrue(rows.toString(), rows.contains("B 北京仁和康复医院"));
        assertTrue(rows.toString(), rows.contains("C 成都锦江中医理疗院"));
        assertTrue(rows.toString(), rows.contains("S 上海静安康复中心"));
        assertTrue(rows.toString(), rows.contains("H 杭州西湖康复医院"));

        View sideBar = all.findViewById(R.id.treat_sort_sb);
        // Treats the side bar as 27 equal letter slots with A at index 0, so S sits at index 18. A
        // y of 18.5/27 of the height hits the middle of that slot; for a height of 270, y is 185,
        // inside 180-190.
        float y = sideBar.getHeight() * 18.5f / 27;
        // A single ACTION_DOWN at x=1 is expected to be enough for the bar to move the list
        // selection.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals(rows.indexOf("S 上海静安康复中心"), list.getSelectedItemPosition());

        // The test depends on the search layout's child order. Child 0 opens the field, child 1 is
        // the EditText, and child 2 is tapped to restore the full list.
        ViewGroup search = all.findViewById(R.id.treat_search_sl);
        search.getChildAt(0).performClick();
        EditText keyword = (EditText) search.getChildAt(1);
        keyword.setText("北京");
        // Plain Chinese text should match by substring: "北京" is expected to leave two rows. "cdjj"
        // is expected to match by initials and "hang" by a pinyin prefix.
        assertEquals(2, list.getAdapter().getCount());
        keyword.setText("cdjj");
        assertEquals("[C 成都锦江中医理疗院]", shown(list).toString());
        keyword.setText("hang");
        assertEquals("[H 杭州西湖康复医院]", shown(list).toString());
        keyword.setText("xyz");
        // A keyword matching nothing should show the empty label instead of rows.
        assertEquals(View.VISIBLE, all.findViewById(R.id.treat_empty_tv).getVisibility());
        search.getChildAt(2).performClick();
        assertEquals(5, list.getAdapter().getCount());

        int row = rows.indexOf("C 成都锦江中医理疗院");
        // Passes the row index as both position and id. It assumes the list is unscrolled, so
        // child view index equals adapter position.
        list.performItemClick(list.getChildAt(row), row, row);
        HospitalDetailActivity detail = next(all, HospitalDetailActivity.class);
        tap(detail, R.id.hospital_img_bottom_bind_tv);
        // Confirms the bind dialog, after which the server's bind success toast is expected.
        answerDialog("确定");
        assertEquals("绑定成功", toast());

        // The bar's right button is expected to open MainActivity and finish the all-hospitals
        // screen.
        all.findViewById(R.id.bar_right_tv).performClick();
        next(all, MainActivity.class);
        assertTrue(all.isFinishing());
    }
}
