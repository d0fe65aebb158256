/*
 * Drives the forgot-password flow end to end through Robolectric activities. From the login
 * screen's password tab it opens the forgot screen and checks the toast for each bad SMS step. It
 * then checks the two error labels of the new-password form. Last, it checks that the old password
 * is refused and the new one reaches MainActivity.
 */
package com.evnevik.easypatient.password.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.evnevik.easypatient.login.activity.LoginActivityTest.sendCode;
import static com.evnevik.easypatient.login.activity.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;

public class ForgetPasswordActivityTest extends AppTest {

    /**
     * Builds a fresh LoginActivity and turns its pager to page 1, the password form holding the
     * normal_* views. Passing false skips the smooth scroll, so the page is current before the
     * method returns.
     */
    private static LoginActivity passwordTab() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1, false);
        return login;
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndOnlyTheNewOneSignsIn() {
        LoginActivity login = passwordTab();
        tap(login, R.id.normal_forget);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        sendCode(forget, R.id.forget_code_dev);
        assertEquals("请输入手机号", toast());
        type(forget, R.id.forget_phone_dev, "13700000000");
        sendCode(forget, R.id.forget_code_dev);
        assertEquals("该手机号未注册", toast());
        type(forget, R.id.forget_phone_dev, PHONE);
        sendCode(forget, R.id.forget_code_dev);
        assertEquals("验证码已发送", toast());
        tap(forget, R.id.forget_next_btn);
        assertEquals("请输入验证码", toast());
        String code = server.lastSmsCode(PHONE);
        // Picks a code that cannot match the real one, since both are six digits: 111111 when the
        // server sent 000000, otherwise 000000.
        type(forget, R.id.forget_code_dev, code.equals("000000") ? "111111" : "000000");
        tap(forget, R.id.forget_next_btn);
        assertEquals("验证码错误", toast());
        type(forget, R.id.forget_code_dev, code);
        tap(forget, R.id.forget_next_btn);
        ResetPasswordActivity reset = next(forget, ResetPasswordActivity.class);
        assertEquals(PHONE, reset.getIntent().getStringExtra("PHONE_NUMBER"));

        View length = reset.findViewById(R.id.change_length_error_tv);
        View format = reset.findViewById(R.id.change_format_error_tv);
        // Each row pairs an input with the expected visibility of the length label and then the
        // format label. A five-character alphanumeric password should trip only the length label.
        // An eight-character one with "!" should trip only the format label. "ab!" should trip
        // both.
        String[][] cases = {{"abc12", "VISIBLE GONE"}, {"abc1234!", "GONE VISIBLE"}, {"ab!", "VISIBLE VISIBLE"}};
        for (String[] c : cases) {
            type(reset, R.id.change_password_dev, c[0]);
            tap(reset, R.id.change_sure_btn);
            String shown = (length.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE") + " "
                    + (format.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
            // The input is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], c[1], shown);
        }
        type(reset, R.id.change_password_dev, "newpass99");
        tap(reset, R.id.change_sure_btn);
        assertEquals("密码重置成功，请重新登录", toast());
        // After the reset the app is expected to return to LoginActivity with the phone number
        // carried in the PHONE_NUMBER extra.
        assertEquals(PHONE, next(reset, LoginActivity.class).getIntent().getStringExtra("PHONE_NUMBER"));

        // The sign-in checks use a new login screen. The original PASSWORD must now give the
        // wrong-password toast, and only "newpass99" may reach MainActivity.
        login = passwordTab();
        type(login, R.id.normal_phone, PHONE);
        type(login, R.id.normal_password, PASSWORD);
        tap(login, R.id.normal_login);
        assertEquals("密码错误", toast());
        type(login, R.id.normal_password, "newpass99");
        tap(login, R.id.normal_login);
        next(login, MainActivity.class);
    }
}
