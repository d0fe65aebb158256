package com.evnevik.easypatient.login.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void firstRunGoesToGuideLaterRunsToLoginAndAStoredUserSignsInToMain() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The version label is read from the first screen before it moves on.
        assertEquals("V1.0.0", ((TextView) first.findViewById(R.id.version_tv)).getText().toString());
        next(first, GuideActivity.class);
        assertTrue(first.isFinishing());

        // The first run's guide state carries over, so a second launch skips the guide.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        next(later, LoginActivity.class);

        // Starts queued by signIn()'s main screen are dropped so next() sees only the welcome
        // screen's own start.
        Shadows.shadowOf(signIn()).clearNextStartedActivities();
        AuthService im = NIMClient.getService(AuthService.class);
        // Logged out first so the account check below proves the welcome screen itself signs the
        // stored user in to IM.
        im.logout();
        WelcomeActivity signedIn = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("patient_1", im.getAccount());
        next(signedIn, MainActivity.class);
        assertTrue(signedIn.isFinishing());
    }

    @Test
    public void guideShowsThreePagesAndTheLastOneOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.login_guide_vp);
        View experience = guide.findViewById(R.id.login_experience_tv);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, experience.getVisibility());
        // Index 2 is the last of the three pages; the button shows only there and hides again on
        // paging back.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, experience.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, experience.getVisibility());
        pager.setCurrentItem(2);
        experience.performClick();
        next(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
    }
}
