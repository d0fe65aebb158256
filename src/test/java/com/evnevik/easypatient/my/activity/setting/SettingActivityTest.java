/*
 * Tests the settings screen and the screens opened from it: feedback, clearing the chat cache, the
 * agreement, the version check and update download, profile editing, and linked accounts. Each
 * test starts from myTab() or a quick WeChat sign-in, and settings() opens the screen through the
 * My tab's gear. The first test starts a second API server from a copy of the seed with a lower
 * version code. It points AppConfig at it and, in a finally block, stops it and points AppConfig
 * back at the shared server. Profile and avatar changes are checked in UserSession, in the IM user
 * info, and in what the server answers.
 */
package com.evnevik.easypatient.my.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.bean.User;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.my.MyScreens;
import com.evnevik.easypatient.register.activity.ProtocolActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import apiserver.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends MyScreens {

    /**
     * Taps the My tab's settings entry and returns the screen it started, so the caller must
     * already be on the My tab.
     */
    private static SettingActivity settings(MainActivity main) {
        tap(main, R.id.consultation_setting_dm);
        return next(main, SettingActivity.class);
    }

    /**
     * Counts recent IM contacts. The one-element array lets the anonymous callback write the
     * count, which is read as soon as setCallback returns.
     */
    private static int recents() {
        int[] size = new int[1];
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                size[0] = result.size();
            }
        });
        return size[0];
    }

    @Test
    public void settingsClearTheChatCacheOpenTheAgreementAndFeedbackAndTellWhenTheVersionIsTheNewest() throws Exception {
        MainActivity main = myTab();
        tap(main, R.id.feedback_dm);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        // The feedback screen has one edit box, and its submit button is found by its text.
        find(feedback.getWindow().getDecorView(), EditText.class, null).setText("预约很方便");
        find(feedback.getWindow().getDecorView(), TextView.class, "提交").performClick();
        assertTrue(FeedbackActivity.getFeedbacks().contains("预约很方便"));

        SettingActivity settings = settings(main);
        // The label shows the server's version once the check has answered; later steps rely on
        // that check having finished.
        waitFor(() -> text(settings, R.id.set_check_update_tv).equals("版本1.1.0"));
        // A team session is created so there is one recent contact for the clear-cache dialog to
        // act on.
        NIMClient.getService(MsgService.class).createEmptyRecentContact("9", SessionTypeEnum.Team, 0, 0, true);
        tap(settings, R.id.set_clear_cach);
        // Cancelling keeps the contact, and confirming removes it, so both buttons of the dialog
        // are covered.
        press("取消");
        assertEquals(1, recents());
        tap(settings, R.id.set_clear_cach);
        press("清除");
        assertEquals(0, recents());
        tap(settings, R.id.set_setting_agreement);
        // The agreement text is only checked for length, more than 100 characters.
        assertTrue(text(next(settings, ProtocolActivity.class), R.id.protocol_tv).length() > 100);

        // back on the screen with an expired sign-in: the refused version check closes its dialog
        token("expired");
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(settings);
        // The dialog is taken right after the resume, before the refusal could close it.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());

        Path seed = Files.createTempFile("seed", ".json");
        // The copy differs from the seed only in versionCode, "2" becoming "1", so the new server
        // reports no newer version.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/apiserver/seed.json")), StandardCharsets.UTF_8)
                .replace("\"versionCode\": \"2\"", "\"versionCode\": \"1\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("apiserver.seed", seed.toString());
        ApiServer current = ApiServer.start(0);
        // The property is cleared right after start, so only this server reads the changed seed.
        System.clearProperty("apiserver.seed");
        AppConfig.serverUrl = current.url();
        try {
            // myTab() signs in again, now against the new server, since AppConfig.serverUrl points
            // at it.
            SettingActivity newest = settings(myTab());
            waitFor(() -> text(newest, R.id.set_check_update_tv).equals("已是最新版本"));
            tap(newest, R.id.set_setting_update);
            assertEquals("已是最新版本", toast());
        } finally {
            current.stop();
            AppConfig.serverUrl = server.url();
        }
    }

    @Test
    public void theUpdateDownloadPausesContinuesAndRetriesAndRejectsAFileThatIsNotThisApp() {
        SettingActivity settings = settings(myTab());
        waitFor(() -> text(settings, R.id.set_check_update_tv).equals("版本1.1.0"));
        tap(settings, R.id.set_setting_update);
        // The dialog names the offered version before the download is confirmed.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1.1.0"));
        press("下载");
        UpdateAppActivity update = next(settings, UpdateAppActivity.class);
        // The download reaches 100% but ends in the retry state. Per the test name, the file is
        // refused because it is not this app, and the empty apk folder shows nothing was kept.
        waitFor(() -> text(update, R.id.pause_tv).equals("重试"));
        assertEquals("下载失败，请重试", text(update, R.id.update_detail_tv));
        assertEquals("100%", text(update, R.id.update_tv));
        File apk = new File(Environment.getExternalStorageDirectory(), "com.evnevik.easypatient/apk");
        assertEquals(0, apk.list().length);
        // Each tap moves the label through retry, pause, continue and pause, and the last pause
        // restarts the download, which fails again.
        tap(update, R.id.pause_tv);
        assertEquals("暂停", text(update, R.id.pause_tv));
        tap(update, R.id.pause_tv);
        assertEquals("继续", text(update, R.id.pause_tv));
        tap(update, R.id.pause_tv);
        assertEquals("暂停", text(update, R.id.pause_tv));
        waitFor(() -> text(update, R.id.pause_tv).equals("重试"));
        tap(update, R.id.cancel_img);
        assertTrue(update.isFinishing());
        // Cancelling removes the apk folder itself, not just its files.
        assertFalse(apk.exists());
    }

    @Test
    public void editingTheProfileChecksTheNameAndBirthThenSavesItAndTheNewAvatarToTheServerAndIm() throws Exception {
        SettingActivity settings = settings(myTab());
        tap(settings, R.id.data_layout);
        UpdateMyDataActivity profile = next(settings, UpdateMyDataActivity.class);
        assertEquals("[张晓梅]", texts(profile.findViewById(R.id.set_name_tv)));
        assertEquals("女", text(profile, R.id.message_sex_tv));
        assertEquals("1988年6月15日", text(profile, R.id.message_birther_tv));
        // Saving with no changes is refused with its own toast.
        profile.findViewById(R.id.bar_right_tv).performClick();
        assertEquals("资料没有修改", toast());
        // Row 2 has 17 characters, one over the limit of 16; the empty name fails the same check.
        String[][] names = {{"", "姓名长度须为1-16个字"}, {"张晓梅张晓梅张晓梅张晓梅张晓梅张晓", "姓名长度须为1-16个字"},
                {"张晓梅!", "姓名不能包含特殊符号"}};
        // Each round opens the name dialog, types, confirms with the edit button, then saves, so
        // the check happens on save.
        for (String[] name : names) {
            tap(profile, R.id.message_name_ll);
            typeInDialog(name[0]);
            press("修改");
            profile.findViewById(R.id.bar_right_tv).performClick();
            assertEquals(name[1], toast());
        }
        tap(profile, R.id.message_name_ll);
        // Spaces around the name are stripped: the stored name later has none.
        typeInDialog(" 李小梅 ");
        press("修改");
        tap(profile, R.id.message_sex_ll);
        press("男");
        // A birth date far in the future is refused on save, before the avatar step; the later
        // valid date replaces it.
        profile.getTime("2999-01-01");
        profile.findViewById(R.id.bar_right_tv).performClick();
        assertEquals("出生日期不能晚于今天", toast());
        ShadowActivity shadow = shadowOf(profile);
        tap(profile, R.id.message_photo_civ);
        press("从相册选择");
        // Two results in a row: the album's pick, then the crop screen's 40 by 40 picture, which
        // starts the upload.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertEquals("修改成功", toast());
        String avatar = UserSession.getUser().imagePath;
        assertTrue(avatar, avatar.startsWith("upload/"));
        // Saving a valid date after the avatar upload must keep the uploaded path, which is
        // checked in IM and on the server below.
        profile.getTime("1990-02-03");
        profile.findViewById(R.id.bar_right_tv).performClick();
        assertEquals("修改成功", toast());
        assertEquals(avatar, NIMClient.getService(UserService.class).getUserInfo("patient_1").getAvatar());

        User user = UserSession.getUser();
        // The male choice is stored as gender 1, and the birth date gets a midnight time part.
        assertEquals("李小梅 1 1990-02-03 00:00:00", user.name + " " + user.gender + " " + user.birth);
        assertEquals("李小梅", NIMClient.getService(UserService.class).getUserInfo("patient_1").getName());
        // The profile is read back from the server with the user's access token, so the check
        // covers what was stored, not only the local session.
        String stored = call("/api/user/user_detail_info.jhtml", "", user.access_token);
        assertTrue(stored, stored.contains("\"name\":\"李小梅\",\"birth\":\"1990-02-03 00:00:00\",\"gender\":1"));
        assertTrue(stored, stored.contains("\"imagePath\":\"" + avatar));
    }

    @Test
    public void associatedAccountsShowTheBoundStatesAndUnbindOne() {
        // The open id is set before the quick WeChat sign-in, so that sign-in finds an account
        // bound to it.
        UMShareAPI.setOpenId(SHARE_MEDIA.WEIXIN, "wx_openid_zhangxiaomei");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.quick_wx);
        press("确定");
        MainActivity main = next(login, MainActivity.class);
        tap(main, R.id.mian_bottom_my_ll);
        waitFor(() -> shown(main, R.id.consultation_setting_dm));
        tap(settings(main), R.id.set_associated_account);
        AssociatedAccountActivity accounts = next(main, AssociatedAccountActivity.class);
        // The icons show the bound state: WeChat bound, QQ not.
        assertEquals(R.drawable.wechat_bind, icon(accounts, R.id.wx_img));
        assertEquals(R.drawable.qq_not_bind, icon(accounts, R.id.qq_img));
        // Unbinding QQ, which was never bound, is refused with a toast; unbinding WeChat succeeds
        // and clears its authorization.
        tap(accounts, R.id.cancel_qq);
        assertEquals("未授权", toast());
        tap(accounts, R.id.cancel_weixin);
        assertEquals("成功了", toast());
        assertFalse(UMShareAPI.get(accounts).isAuthorize(accounts, SHARE_MEDIA.WEIXIN));
    }

    /**
     * Returns the resource id the image's drawable was created from, read through its Robolectric
     * shadow.
     */
    private static int icon(AssociatedAccountActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
