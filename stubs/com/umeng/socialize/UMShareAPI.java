// Stand-in for the Umeng social SDK (com.umeng.socialize.UMShareAPI): third-party sign-in with no
// network. getPlatformInfo answers at once with the openid set for the platform, by setOpenId or
// by the system property "umeng.openid.<PLATFORM>" (e.g. umeng.openid.WEIXIN), and marks the
// platform authorized; with no openid set it answers onError. deleteOauth clears the mark.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, String> openIds = new HashMap<>();
    private final Map<SHARE_MEDIA, Boolean> authorized = new HashMap<>();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * The openid that getPlatformInfo gives for the platform; null falls back to the system
     * property.
     */
    public static void setOpenId(SHARE_MEDIA platform, String openId) {
        synchronized (openIds) {
            openIds.put(platform, openId);
        }
    }

    private static String openIdOf(SHARE_MEDIA platform) {
        String openId;
        synchronized (openIds) {
            openId = openIds.get(platform);
        }
        if (openId == null) {
            openId = System.getProperty("umeng.openid." + platform.name());
        }
        return openId;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String openId = openIdOf(platform);
        if (openId == null || openId.isEmpty()) {
            listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                    new IllegalStateException("no openid set for " + platform.name()));
            return;
        }
        synchronized (authorized) {
            authorized.put(platform, true);
        }
        // Only openid is given; the real map also holds uid, name and iconurl.
        Map<String, String> data = new HashMap<>();
        data.put("openid", openId);
        listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        synchronized (authorized) {
            Boolean flag = authorized.get(platform);
            return flag != null && flag;
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        synchronized (authorized) {
            authorized.put(platform, false);
        }
        listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
    }

    /**
     * Empty here; in the real SDK this call delivers the platform's answer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
