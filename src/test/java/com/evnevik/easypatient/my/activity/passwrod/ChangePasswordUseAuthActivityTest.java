/*
 * Drives the screen that changes the password with an SMS code, reached from the settings screen.
 * Opening the screen makes the server record a code for the seeded phone, and the test reads it
 * back from the server. It checks that a pause and resume mid-countdown does not restart it, that
 * a refused request closes the loading dialog, and that each bad input gives its own toast. Last
 * comes the successful change, which finishes the screen and lets the new password sign in.
 */
package com.evnevik.easypatient.my.activity.passwrod;

import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.my.MyScreens;
import com.evnevik.easypatient.my.activity.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChangePasswordUseAuthActivityTest extends MyScreens {

    @Test
    public void thePasswordChangesWithTheSmsCodeAndSignsInAfterwards() throws Exception {
        MainActivity main = myTab();
        tap(main, R.id.consultation_setting_dm);
        SettingActivity settings = next(main, SettingActivity.class);
        tap(settings, R.id.set_password);
        ChangePasswordUseAuthActivity change = next(settings, ChangePasswordUseAuthActivity.class);
        // The screen sends the code on its own when it opens; the test waits until the server has
        // recorded one.
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        String code = server.lastSmsCode(PHONE);
        // the user reads it in the SMS app and comes back 20 s later: the countdown goes on, sending nothing
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(change);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(change);
        // A label showing the full 60 seconds would mean the resume restarted the countdown.
        assertNull(find(change.getWindow().getDecorView(), TextView.class, "60秒后重发"));
        // with an expired sign-in the refused change closes the loading dialog
        String token = token("expired");
        type(change, R.id.my_passwd_auth_dev, code);
        type(change, R.id.my_passwd_auth_new_dev, "newpass88");
        tap(change, R.id.my_passwd_auth_btn);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Puts back the value that token("expired") returned, so the rows below run with a valid
        // sign-in.
        token(token);
        // Each row is code, new password and expected toast. The success row must come last,
        // because it finishes the screen. "new12" has 5 characters and "new#pass" has a symbol.
        // The wrong code is any six digits other than the real one: "000000", or "111111" when the
        // real code is "000000".
        String[][] inputs = {{"", "", "请输入验证码"}, {"12345", "", "请输入6位验证码"}, {code, "", "请输入新密码"},
                {code, "new#pass", "新密码须为6-16位字母或数字"}, {code, "new12", "新密码须为6-16位字母或数字"},
                {code.equals("000000") ? "111111" : "000000", "newpass88", "验证码错误"}, {code, "newpass88", "密码修改成功"}};
        for (String[] input : inputs) {
            type(change, R.id.my_passwd_auth_dev, input[0]);
            type(change, R.id.my_passwd_auth_new_dev, input[1]);
            tap(change, R.id.my_passwd_auth_btn);
            assertEquals(input[2], toast());
        }
        assertTrue(change.isFinishing());
        // Signing in with the new password shows the server stored it.
        signIn(PHONE, "newpass88");
    }
}
