// Stand-in for the NetEase IM UI kit (com.netease.nim): holds the application context.
package com.netease.nim;

import android.content.Context;

public class DemoCache {

    private static Context context;

    public static void setContext(Context context) {
        DemoCache.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
