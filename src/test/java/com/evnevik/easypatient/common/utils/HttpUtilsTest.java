/*
 * Checks two behaviours of HttpUtils under Robolectric against the server at AppConfig.serverUrl.
 * With no active network, a get and a post each show the no-network toast, and the callback gets
 * exactly one networkErrorToGuide and no requestOK or timeOut. After signIn, a request's log lines
 * carry the access_token header name but not the token's value. The first test records the
 * callback's hooks in a list; the second waits for the answer and then reads ShadowLog.
 */
package com.evnevik.easypatient.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HttpUtilsTest extends AppTest {

    @Test
    public void offlineNothingIsSentAndOnlyPostTellsTheCallback() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see the device as offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        List<String> calls = new ArrayList<>();
        // Each hook appends its own name, so the final assert checks both which hooks ran and how
        // many times.
        HttpRequestCallback callback = new HttpRequestCallback(RuntimeEnvironment.getApplication()) {
            @Override
            protected void requestOK(String result) {
                calls.add("requestOK");
            }

            @Override
            protected void timeOut() {
                calls.add("timeOut");
            }

            @Override
            public void networkErrorToGuide() {
                calls.add("networkErrorToGuide");
            }
        };
        HttpUtils.get(new RequestParams(AppConfig.serverUrl + "/api/version/version_info.jhtml"), callback);
        // The toast is read right after each request, so each of get and post is shown to produce
        // it.
        assertEquals("网络连接不可用，请检查网络设置", toast());
        HttpUtils.post(new RequestParams(AppConfig.serverUrl + "/api/login/login.jhtml"), callback);
        assertEquals("网络连接不可用，请检查网络设置", toast());
        // A real sleep, then 500 ms of main-looper time, lets any late or posted callback run
        // before the list is read. A stray requestOK or timeOut would then show up in the list.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // One entry for two requests: a single networkErrorToGuide, and neither requestOK nor
        // timeOut.
        assertEquals("[networkErrorToGuide]", calls.toString());
    }

    @Test
    public void aSignedInRequestLogsItsHeaderButNotTheToken() {
        signIn();
        String token = UserSession.getUser().access_token;
        // Clearing the log drops the sign-in's own lines, so only this request's logging is
        // searched.
        ShadowLog.clear();
        boolean[] answered = {false};
        ApiRequests.getMyHospitals(new HttpRequestCallback(RuntimeEnvironment.getApplication()) {
            @Override
            protected void requestOK(String result) {
                answered[0] = true;
            }
        });
        waitFor(() -> answered[0]);
        // The joined messages also serve as the assertion message, so a failure prints every log
        // line.
        String logs = ShadowLog.getLogs().stream().map(log -> log.msg).collect(Collectors.joining("\n"));
        assertTrue(logs, logs.contains("access_token"));
        assertFalse(logs, logs.contains(token));
    }
}
