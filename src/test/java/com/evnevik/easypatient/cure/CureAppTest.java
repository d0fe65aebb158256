package com.evnevik.easypatient.cure;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.cure.activity.AppointRecordActivity;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.main.activity.MainActivity;

import apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Scanner;
import java.util.TimeZone;

/** Helpers for the treatment screens' tests: screens' texts, dialogs, list rows, server set-up. */
public abstract class CureAppTest extends AppTest {

    private static final TimeZone ZONE = TimeZone.getDefault();

    /** The cache of hospitals is a singleton: each test starts with none chosen. */
    @Before
    public void clearHospitals() {
        HospitalCache.getInstance().clearSelection();
    }

    /**
     * Makes the local time of day around noon, for the app and the server alike (one JVM), so
     * that a morning doctor's slots of today are past and an afternoon doctor's are still to come.
     * Restarts the server so that its seed dates use the same day.
     */
    protected static void atNoon() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        server.stop();
        server = ApiServer.start(0);
        AppConfig.serverUrl = server.url();
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Signs in through the login screen's password tab: the main screen, on its messages tab. */
    protected static MainActivity signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1, false);
        type(login, R.id.normal_phone, phone);
        type(login, R.id.normal_password, password);
        click(login, R.id.normal_login);
        MainActivity main = next(login, MainActivity.class);
        // its permission request would otherwise be taken for the next screen a test waits for
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** The seeded user's treatment tab, once its projects are listed. */
    protected static MainActivity cureTab() {
        MainActivity main = signIn(PHONE, PASSWORD);
        slowClick(main.findViewById(R.id.mian_bottom_treatment_ll));
        waitFor(() -> text(main).contains("针灸理疗"));
        return main;
    }

    /** The records screen, from the My tab's "查看预约记录", once loaded. */
    protected static AppointRecordActivity records(MainActivity main) {
        slowClick(main.findViewById(R.id.mian_bottom_my_ll));
        waitFor(() -> main.findViewById(R.id.my_guard_dm) != null);
        slowClick(main.findViewById(R.id.my_guard_dm));
        AppointRecordActivity records = next(main, AppointRecordActivity.class);
        loaded();
        return records;
    }

    /** Brings a screen back to the front (its onResume), as after the screen above it closes. */
    protected static void resume(Activity activity) {
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        loaded();
    }

    /** The list of a tab of the records screen: 0 all, 1 to visit, 2 to review, 3 cancelled. */
    protected static ListView tab(AppointRecordActivity records, int tab) {
        Fragment fragment = ((FragmentPagerAdapter) ((ViewPager) records.findViewById(R.id.viewPager)).getAdapter()).getItem(tab);
        return fragment.getView().findViewById(R.id.listView);
    }

    /** A record's row of a tab (the hospital's header not counted). */
    protected static View record(ListView tab, int position) {
        return ((HeaderViewListAdapter) tab.getAdapter()).getWrappedAdapter().getView(position, null, tab);
    }

    /** Each record of a tab as "project label date start". */
    protected static String records(ListView tab) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((HeaderViewListAdapter) tab.getAdapter()).getWrappedAdapter().getCount(); i++) {
            View row = record(tab, i);
            out.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.appoint_record_project_tv)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.appoint_record_overdue_tv)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.appoint_record_time_tv)).getText().toString()
                            .replaceAll("\\t\\t(\\d\\d:\\d\\d).*", " $1"));
        }
        return out.toString();
    }

    /** A user registered on the server just now, bound to no hospital. */
    protected static String newUser() {
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        api("/api/register/sendsms.jhtml", null, "mobile", phone);
        api("/api/register/register.jhtml", null, "mobile", phone, "passwd", PASSWORD,
                "securityCode", server.lastSmsCode(phone));
        return phone;
    }

    /** Posts a form to the server as the signed-in user (token null: as nobody); answers the body. */
    protected static String api(String path, String token, String... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) {
                c.setRequestProperty("access_token", token);
            }
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static String token() {
        return UserSession.getUser().access_token;
    }

    /** The texts an activity shows, in order, each in brackets. */
    protected static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    protected static String text(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is this one, or null. */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the loading dialog is closed: the chain of answers it covers has arrived. */
    protected static void loaded() {
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Switches the treatment tab to another of the user's hospitals, with its right button. */
    protected static void switchHospital(MainActivity main, String name) {
        main.findViewById(R.id.cure_ma).findViewById(R.id.bar_right_first_img).performClick();
        pick(name);
        waitFor(() -> text(main).contains(name));
        loaded();
    }

    /** The dialog on top (not the loading one), once shown. */
    protected static Dialog dialog() {
        Dialog[] top = new Dialog[1];
        waitFor(() -> (top[0] = ShadowDialog.getLatestDialog()) != null && top[0].isShowing()
                && !(top[0] instanceof ProgressDialog));
        return top[0];
    }

    /** Taps the button with this text in the dialog on top. */
    protected static void press(String button) {
        find(dialog().getWindow().getDecorView(), button).performClick();
    }

    /** Taps the row of the list in the dialog on top whose text is this one. */
    protected static void pick(String row) {
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i)).contains(row)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(row + " not in " + rows(list));
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A row of a list as its adapter draws it now (headers not counted). */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of every row of a list, each row in braces. */
    protected static String rows(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append('{').append(text(row(list, i))).append('}');
        }
        return out.toString();
    }

    /** Taps (slowly) and answers the toast that follows. */
    protected static String toastOf(View view) {
        ShadowToast.reset();
        slowClick(view);
        return toast();
    }

    /** A tap that the fast-click guards let through: the app's (500 ms) and xUtils' @Event one (300 ms). */
    protected static void slowClick(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
    }
}
