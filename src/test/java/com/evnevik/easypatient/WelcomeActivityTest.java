package com.evnevik.easypatient;

import android.content.Intent;
import android.widget.TextView;

import com.evnevik.easypatient.login.activity.GuideActivity;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.login.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Intent nextOf(ActivityController<WelcomeActivity> controller) {
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(controller.get().isFinishing());
        return Shadows.shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsVersionAndGoesToGuideThenLaterRunsToLogin() {
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TextView version = first.get().findViewById(R.id.version_tv);
        assertEquals("V1.0.0", version.getText().toString());
        assertEquals(GuideActivity.class.getName(), nextOf(first).getComponent().getClassName());

        ActivityController<WelcomeActivity> later = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextOf(later).getComponent().getClassName());
    }
}
