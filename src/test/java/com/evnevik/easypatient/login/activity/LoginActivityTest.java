/*
 * Signs in through the login screen's views against the test server: with an SMS code, with a
 * password, with a QQ or WeChat openid, and by opening the user agreement. Each form's checks are
 * walked in the order the screen applies them, with each toast read before the next input is
 * typed. The server records the last code it sent to a phone, so the test can type the real code.
 * The public static helpers deal with the debounced event clicks, the send-code button inside
 * DescribeEditView and the confirmation dialog.
 */
package com.evnevik.easypatient.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.bean.User;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.my.activity.phone.BindPhoneActivity;
import com.evnevik.easypatient.my.activity.setting.SettingActivity;
import com.evnevik.easypatient.register.activity.ProtocolActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;

import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Unlike the treatment tests, this class starts from the login screen or signs in itself, rather
 * than from the treatment tab.
 */
public class LoginActivityTest extends AppTest {

    /** Clicks an @Event view: xUtils drops a click that comes within 300 ms of the last one. */
    public static void tap(Activity activity, int id) {
        // The static debounce field is cleared before the click so it is not dropped, and after it
        // so the caller's next tap is not dropped either.
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
            click(activity, id);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A change in the event class's name or field turns into a test failure here, not a
            // silently skipped click.
            throw new AssertionError(e);
        }
    }

    /** Taps the send-code button inside a DescribeEditView. */
    public static void sendCode(Activity activity, int id) {
        ((ViewGroup) activity.findViewById(id)).getChildAt(2).performClick();
    }

    /** The latest dialog's message, after tapping its button with the given text. */
    public static String answerDialog(String button) {
        // Assumes the dialog's layout: the first child of the content view is the dialog, its last
        // child holds the buttons and its second child holds the message.
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup dialog = (ViewGroup) root.getChildAt(0);
        ViewGroup buttons = (ViewGroup) dialog.getChildAt(dialog.getChildCount() - 1);
        // Every button with the given text is clicked, and the message is read only afterwards.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            if (b instanceof TextView && button.equals(((TextView) b).getText().toString())) {
                b.performClick();
            }
        }
        return ((TextView) dialog.getChildAt(1)).getText().toString();
    }

    /**
     * Always gives a six-digit code that differs from the given one: 000000 becomes 111111, and
     * anything else becomes 000000.
     */
    static String otherCode(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void smsCodeLoginChecksPhoneAndCodeThenSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        sendCode(login, R.id.quick_verify);
        assertEquals("请输入手机号", toast());
        // The number has eleven digits yet is refused, so the check covers more than length.
        type(login, R.id.quick_phone, "12800138000");
        sendCode(login, R.id.quick_verify);
        assertEquals("手机号格式不正确", toast());
        type(login, R.id.quick_phone, PHONE);
        sendCode(login, R.id.quick_verify);
        assertEquals("验证码已发送", toast());
        // Reads the code the server recorded as sent to this phone.
        String code = server.lastSmsCode(PHONE);

        tap(login, R.id.quick_login);
        assertEquals("请输入验证码", toast());
        // Five digits fail the length check before any request is made.
        type(login, R.id.quick_verify, "12345");
        tap(login, R.id.quick_login);
        assertEquals("请输入6位验证码", toast());
        // A well-formed code that differs from the real one is refused by the server.
        type(login, R.id.quick_verify, otherCode(code));
        tap(login, R.id.quick_login);
        assertEquals("验证码错误", toast());
        type(login, R.id.quick_verify, code);
        tap(login, R.id.quick_login);
        assertEquals("登录成功", toast());
        next(login, MainActivity.class);
        // The login screen closes itself once it has started the main screen.
        assertTrue(login.isFinishing());
        assertEquals("张晓梅", UserSession.getUser().name);
    }

    @Test
    public void passwordLoginChecksPhoneAndPasswordAndShowsTheServersDesc() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1, false);
        tap(login, R.id.normal_login);
        assertEquals("请输入手机号", toast());
        // Ten digits are refused by the format check.
        type(login, R.id.normal_phone, "1380013800");
        tap(login, R.id.normal_login);
        assertEquals("手机号格式不正确", toast());
        type(login, R.id.normal_phone, PHONE);
        // The values are too short, contain a symbol, or both. Each breaks the 6 to 16 letters or
        // digits rule, and the failing value is the assertion's message.
        for (String bad : new String[]{"abc12", "abc123!", "abc!"}) {
            type(login, R.id.normal_password, bad);
            tap(login, R.id.normal_login);
            assertEquals(bad, "密码须为6-16位字母或数字", toast());
        }
        // A well-formed but wrong password reaches the server, whose message is shown as the
        // toast.
        type(login, R.id.normal_password, "abc999999");
        tap(login, R.id.normal_login);
        assertEquals("密码错误", toast());
        type(login, R.id.normal_password, PASSWORD);
        tap(login, R.id.normal_login);
        assertEquals("登录成功", toast());
        next(login, MainActivity.class);
        assertEquals(PASSWORD, UserSession.getUser().password);
    }

    @Test
    public void qqLoginOfAnUnboundOpenidBindsAPhoneAndWeChatLoginOfABoundOneSignsInAtOnce() {
        // The openid that the QQ authorization will report has no phone bound to it yet.
        UMShareAPI.setOpenId(SHARE_MEDIA.QQ, "qq_openid_new");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.quick_qq);
        assertEquals("是否授权使用QQ登录？", answerDialog("确定"));
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        Intent intent = bind.getIntent();
        // A QQ sign-in is passed on to phone binding with type 2 and its openid.
        assertEquals("2", intent.getStringExtra("TYPE"));
        assertEquals("qq_openid_new", intent.getStringExtra("openid"));
        // Seven digits are refused before any code is sent.
        type(bind, R.id.bind_phone_num, "1390000");
        sendCode(bind, R.id.bind_phone_code);
        assertEquals("手机号格式不正确", toast());
        type(bind, R.id.bind_phone_num, "13912345678");
        sendCode(bind, R.id.bind_phone_code);
        assertEquals("验证码已发送", toast());
        // The code the server sent to the new phone completes both binding and sign-in.
        type(bind, R.id.bind_phone_code, server.lastSmsCode("13912345678"));
        tap(bind, R.id.phone_next);
        assertEquals("登录成功", toast());
        next(bind, MainActivity.class);
        assertEquals("13912345678", UserSession.getUser().mobile);

        // This WeChat openid is already bound to the test user, so authorizing signs in at once,
        // with wxqqtype 1.
        UMShareAPI.setOpenId(SHARE_MEDIA.WEIXIN, "wx_openid_zhangxiaomei");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.quick_wx);
        assertEquals("是否授权使用微信登录？", answerDialog("确定"));
        assertEquals("登录成功", toast());
        next(login, MainActivity.class);
        User user = UserSession.getUser();
        assertEquals(PHONE, user.mobile);
        assertEquals("wx_openid_zhangxiaomei", user.openId);
        assertEquals(1, user.wxqqtype);
    }

    @Test
    public void userAgreementOpensFromLoginAndFromSettings() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.quick_protocol);
        ProtocolActivity fromLogin = next(login, ProtocolActivity.class);
        String agreement = ((TextView) fromLogin.findViewById(R.id.protocol_tv)).getText().toString();
        assertTrue(agreement.startsWith("欢迎您使用本应用"));

        // Clears the activities that the sign-in started, so they cannot be taken for the
        // agreement screen that the settings tap starts.
        Shadows.shadowOf(signIn()).clearNextStartedActivities();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.set_setting_agreement);
        ProtocolActivity fromSettings = next(settings, ProtocolActivity.class);
        // Both routes show the same agreement text.
        assertEquals(agreement, ((TextView) fromSettings.findViewById(R.id.protocol_tv)).getText().toString());
    }
}
