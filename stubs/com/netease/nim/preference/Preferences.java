// Stand-in for the NetEase IM UI kit (com.netease.nim.preference): keeps the IM token in
// SharedPreferences of the context DemoCache holds.
package com.netease.nim.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.DemoCache;

public class Preferences {

    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserToken(String token) {
        SharedPreferences.Editor editor = DemoCache.getContext().getSharedPreferences("nim", Context.MODE_PRIVATE).edit();
        editor.putString(KEY_USER_TOKEN, token);
        editor.apply();
    }
}
