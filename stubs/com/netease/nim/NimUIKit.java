// Stand-in for the NetEase IM UI kit (com.netease.nim): holds the application context and the
// listener that the chat screen tells about taps on a member.
package com.netease.nim;

import android.content.Context;

import com.netease.nim.session.SessionEventListener;

public class NimUIKit {

    private static Context context;
    private static SessionEventListener sessionListener;

    public static void init(Context context) {
        NimUIKit.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }
}
