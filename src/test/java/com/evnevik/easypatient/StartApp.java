/*
 * Walks through the app's opening screens as a user would: welcome, guide, login and main. After
 * each screen settles it saves a PNG and prints the visible texts. It does not extend AppTest, so
 * no stub server is started here. It borrows AppTest's static helpers to follow started intents,
 * type and click.
 */
package com.evnevik.easypatient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevik.easypatient.login.activity.GuideActivity;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.login.activity.WelcomeActivity;
import com.evnevik.easypatient.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start: opens the launcher activity as a user does, against the API server at
 * -Deasypatient.server (start that first, see the README), goes through the guide to the login
 * screen, signs in with -Dphone and -Dpassword (the seeded user by default) and writes a PNG of
 * each screen to target/screens/, printing the text each one shows.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, "1-welcome");
        // next waits until welcome starts an activity and fails unless that activity is
        // GuideActivity.
        GuideActivity guide = AppTest.next(welcome, GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.login_guide_vp)).setCurrentItem(2, false);
        show(guide, "2-guide");
        AppTest.click(guide, R.id.login_experience_tv);
        LoginActivity login = AppTest.next(guide, LoginActivity.class);
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1, false);
        // System properties override the credentials, and the seeded user is the fallback.
        AppTest.type(login, R.id.normal_phone, System.getProperty("phone", AppTest.PHONE));
        AppTest.type(login, R.id.normal_password, System.getProperty("password", AppTest.PASSWORD));
        show(login, "3-login");
        AppTest.click(login, R.id.normal_login);
        MainActivity main = AppTest.next(login, MainActivity.class);
        // Gives the main screen two seconds of looper time so its first requests can fill it
        // before the capture.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        show(main, "4-main");
    }

    private static void show(Activity activity, String name) throws IOException {
        // Runs pending layout and posted work first, so the bitmap shows the settled screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size. A view that has not been laid out has
        // zero size, and Bitmap.createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates target/screens on first use and leaves an existing folder as it is.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        texts(root, text);
        System.out.println(name + " (" + activity.getClass().getSimpleName() + "):" + text);
    }

    /**
     * Visits views depth first in child order. Each visible TextView with text adds " [text]", so
     * the printed line follows screen order.
     */
    private static void texts(View view, StringBuilder out) {
        // Both INVISIBLE and GONE views are skipped, and so are all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
