/*
 * Process-wide singleton list of activities. BaseActivity adds each one in onCreate and removes it
 * in onDestroy. finishAll finishes every tracked activity that isn't already finishing, then
 * empties the list.
 */
package com.evnevik.easypatient.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开页面的栈，退出登录时用 finishAll 关闭所有页面
 */
public class ActivityStack {

    private static ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterating over a copy means a remove triggered during the loop cannot cause a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
