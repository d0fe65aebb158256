package com.evnevik.easypatient.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class HttpUtilsTest extends AppTest {

    @Test
    public void offlineNothingIsSentAndOnlyPostTellsTheCallback() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        List<String> calls = new ArrayList<>();
        RequestCallback2 callback = new RequestCallback2(RuntimeEnvironment.getApplication()) {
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
        HttpUtils.get2(new RequestParams(AppConfig.serverUrl + "/api/version/version_info.jhtml"), callback);
        assertEquals("网络连接不可用，请检查网络设置", toast());
        HttpUtils.post2(new RequestParams(AppConfig.serverUrl + "/api/login/login.jhtml"), callback);
        assertEquals("网络连接不可用，请检查网络设置", toast());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("[networkErrorToGuide]", calls.toString());
    }
}
