// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI):
// opens the stand-in FeedbackActivity. The context is the Application that BaseApp gives xUtils
// (x.Ext.init), so no init call of its own is needed.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import org.xutils.x;

public class FeedbackAPI {

    public static void openFeedbackActivity() {
        Application app = x.app();
        Intent intent = new Intent(app, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
