/*
 * Checks how HttpRequestCallback sorts outcomes before a subclass sees them. A session the server
 * refuses goes to timeOut, code 80006 only shows a toast, other codes reach requestOK, and a
 * failed connection closes the loading dialog.
 */
package com.evnevik.easypatient.common.utils;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.BaseApp;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.bean.User;
import com.evnevik.easypatient.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import static com.evnevik.easypatient.login.activity.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HttpRequestCallbackTest extends AppTest {

    @Test
    public void codeMinus10004GoesToTimeOutAnd80006OnlyToastsOthersReachRequestOK() throws Exception {
        // Sign in first, so a stored user exists whose token can then be spoiled.
        signIn();
        List<String> calls = new ArrayList<>();
        HttpRequestCallback callback = new HttpRequestCallback(RuntimeEnvironment.getApplication()) {
            @Override
            protected void requestOK(String result) {
                calls.add("requestOK " + AppUtils.getResponseCode(result));
            }

            @Override
            protected void timeOut() {
                calls.add("timeOut");
            }
        };
        User user = UserSession.getUser();
        // The stub server refuses this token, so the hospitals request answers -10004 and reaches
        // timeOut instead of requestOK.
        user.access_token = "stale";
        x.getDb(BaseApp.getDaoConfig()).saveOrUpdate(user);
        ApiRequests.getMyHospitals(callback);
        waitFor(() -> !calls.isEmpty());
        assertEquals("[timeOut]", calls.toString());

        // onSuccess is called directly with a crafted reply. 80006 shows a toast and is not passed
        // on, as the unchanged list shows.
        callback.onSuccess("{\"code\":80006,\"desc\":\"\"}");
        assertEquals("操作过于频繁，请稍后再试", toast());
        // Any other code, even an error such as 10002, reaches requestOK.
        callback.onSuccess("{\"code\":10002,\"desc\":\"密码错误\"}");
        assertEquals("[timeOut, requestOK 10002]", calls.toString());
    }

    @Test
    public void aTransportErrorClosesTheLoadingDialogAndGoesToTimeOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1, false);
        type(login, R.id.normal_phone, PHONE);
        type(login, R.id.normal_password, PASSWORD);
        String url = AppConfig.serverUrl;
        // Nothing listens on port 1 of the loopback address, so the login request fails at the
        // transport level.
        AppConfig.serverUrl = "http://127.0.0.1:1";
        try {
            tap(login, R.id.normal_login);
            // Captured just after the tap, while the loading dialog is still showing. toast() then
            // waits for the failure to arrive.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertEquals("登录失败，请稍后重试", toast());
            assertFalse(loading.isShowing());
        } finally {
            // Restored in finally so the remaining tests in this class reach the stub server
            // again.
            AppConfig.serverUrl = url;
        }
    }
}
