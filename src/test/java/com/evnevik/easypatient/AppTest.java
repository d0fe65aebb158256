package com.evnevik.easypatient;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.view.DescribeEditView;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.common.bean.User;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the API server's replacement (stubs/apiserver), which
 * each test class starts on a free port and points AppConfig.serverUrl at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The user seeded in stubs/apiserver/seed.json. */
    protected static final String PHONE = "13800138000";
    /**
     * The seeded user's password; signIn and StartApp type it on the login screen.
     */
    protected static final String PASSWORD = "abc123456";

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so test classes do not clash.
        server = ApiServer.start(0);
        // Set before any activity is built, so every request class built afterwards targets this
        // server.
        AppConfig.serverUrl = server.url();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** xUtils keeps its first Application and open database: let the next test's app take over. */
    @After
    public void releaseApp() throws Exception {
        // Close the database first, then clear the static app field so x takes the next test's
        // Application.
        x.getDb(BaseApp.getDaoConfig()).close();
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
    }

    /** Runs the main looper until the condition holds: HTTP answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second limit. Each turn runs 50 ms of main looper time, then sleeps 20 ms of real
        // time so background threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a toast and returns its text. */
    protected static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared so the next toast() waits for a fresh toast rather than returning this one.
        ShadowToast.reset();
        return text;
    }

    /** Waits until the activity starts another one, checks which, and opens it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // The activity is built from the very intent that was started, so its extras arrive as the
        // app set them.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The one main screen (launch mode singleTask) takes a start of MainActivity as a new intent. */
    protected static void reach(MainActivity main, Intent start) throws Exception {
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // Only a single-task launch mode justifies reusing the instance. Pause, new intent, resume
        // is the order in which such a start reaches it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(start.getComponent(), 0).launchMode);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnNewIntent(main, start);
        instrumentation.callActivityOnResume(main);
    }

    /** Signs in as the seeded user through the login screen's password tab. */
    protected static MainActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1, false);
        type(login, R.id.normal_phone, PHONE);
        type(login, R.id.normal_password, PASSWORD);
        try {
            Thread.sleep(310); // xUtils drops an @Event click less than 300 ms after the last, an earlier test's too
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        click(login, R.id.normal_login);
        return next(login, MainActivity.class);
    }

    /** Stores this sign-in token ("expired": one the server refuses) and answers the one it replaces. */
    protected static String token(String token) throws DbException {
        User user = UserSession.getUser();
        String old = user.access_token;
        user.access_token = token;
        // Saved to the database too, so code that reads the stored user sees the new token.
        x.getDb(BaseApp.getDaoConfig()).saveOrUpdate(user);
        return old;
    }

    protected static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        if (view instanceof DescribeEditView) {
            ((DescribeEditView) view).getContentEt().setText(text);
        } else {
            ((TextView) view).setText(text);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
