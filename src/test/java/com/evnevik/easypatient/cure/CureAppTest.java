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
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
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

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.function.Consumer;

/** Helpers of the treatment screens' tests. */
public abstract class CureAppTest extends AppTest {

    /**
     * The JVM's zone when the class loaded, put back after the class.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /** This class's zone, set again before each test (Robolectric puts its own back); null: none. */
    private static TimeZone zone;

    /** The hospitals' cache is a singleton: no hospital chosen yet. */
    @Before
    public void setUp() {
        HospitalCache.getInstance().clearSelection();
        if (zone != null) {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Makes it about noon local time, for the app and the server (one JVM): a morning doctor's
     * slots of today are past, an afternoon doctor's to come. The server restarts on that day.
     */
    protected static void atNoon() throws Exception {
        // The offset is 12 minus the UTC hour: at 03:xx UTC it is +9, which gives 12:xx local; at
        // 23:xx UTC it is -11. Minutes are left as they are, so local time falls anywhere in
        // 12:00–12:59.
        zone = TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour()));
        TimeZone.setDefault(zone);
        // The server shares the JVM and its default zone. It is restarted so it works from the new
        // day. Port 0 takes any free port, so the URL is read again.
        server.stop();
        server = ApiServer.start(0);
        AppConfig.serverUrl = server.url();
    }

    @AfterClass
    public static void restoreZone() {
        // Null, so the next class's setUp leaves the default zone alone.
        zone = null;
        TimeZone.setDefault(ZONE);
    }

    /** Signs in on the login screen: the main screen, on its messages tab. */
    protected static MainActivity signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1, false);
        type(login, R.id.normal_phone, phone);
        type(login, R.id.normal_password, password);
        slowClick(login.findViewById(R.id.normal_login));
        MainActivity main = next(login, MainActivity.class);
        // drops its permission request, else taken for the next screen opened
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** The seeded user's treatment tab, once its projects are listed. */
    protected static MainActivity cureTab() {
        MainActivity main = signIn(PHONE, PASSWORD);
        slowClick(main.findViewById(R.id.mian_bottom_treatment_ll));
        // A project name of the seeded data. It shows only once the projects have been listed.
        waitFor(() -> text(main).contains("针灸理疗"));
        return main;
    }

    /** The records screen, from the My tab, once loaded. */
    protected static AppointRecordActivity records(MainActivity main) {
        slowClick(main.findViewById(R.id.mian_bottom_my_ll));
        waitFor(() -> main.findViewById(R.id.my_guard_dm) != null);
        slowClick(main.findViewById(R.id.my_guard_dm));
        AppointRecordActivity records = next(main, AppointRecordActivity.class);
        loaded();
        return records;
    }

    /** The screen comes back to the front (onResume). */
    protected static void resume(Activity activity) {
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        loaded();
    }

    /** The list of a tab of the records screen: 0 all, 1 to visit, 2 to review, 3 cancelled. */
    protected static ListView tab(AppointRecordActivity records, int tab) {
        Fragment fragment = ((FragmentPagerAdapter) ((ViewPager) records.findViewById(R.id.viewPager)).getAdapter()).getItem(tab);
        return fragment.getView().findViewById(R.id.listView);
    }

    /** A row of a tab, its header not counted. */
    protected static View record(ListView tab, int position) {
        // The wrapped adapter's positions skip the list header, so position 0 is the first record.
        return ((HeaderViewListAdapter) tab.getAdapter()).getWrappedAdapter().getView(position, null, tab);
    }

    /** The records of a tab as "project label date start". */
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

    /** A user registered just now, bound to no hospital. */
    protected static String newUser() {
        // The random part is 0 to 89999998, so the suffix is 10000000 to 99999998: always eight
        // digits, eleven with "139".
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        call(answer -> ApiRequests.sendSms(phone, "1", answer));
        // The code comes from the test server, which keeps the last one it sent to each phone.
        call(answer -> ApiRequests.registerUser(phone, server.lastSmsCode(phone), PASSWORD, null, answer));
        return phone;
    }

    /** Sends a request of the app's and waits for the answer. */
    protected static void call(Consumer<HttpRequestCallback> request) {
        boolean[] answered = {false};
        // Only requestOK sets the flag. An answer sent to any other hook keeps waitFor waiting.
        request.accept(new HttpRequestCallback(null) {
            @Override
            protected void requestOK(String result) {
                answered[0] = true;
            }
        });
        waitFor(() -> answered[0]);
    }

    /** The texts shown, in order, each in brackets. */
    protected static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    protected static String text(View view) {
        // A hidden view, GONE or INVISIBLE, adds nothing for itself or its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Views with empty text add no brackets, so "[]" never appears.
        String out = view instanceof TextView && ((TextView) view).getText().length() > 0 ? "[" + ((TextView) view).getText() + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += text(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }

    /** The first shown view of this class, or showing this text; or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Object what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A Class matches by type; anything else must equal the text exactly. The search is depth
        // first, and a parent is tested before its children.
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && ((TextView) view).getText().toString().equals(what)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the loading dialog closes: the answers it waits for have come. */
    protected static void loaded() {
        // This is also true when no dialog was ever shown, or when the latest dialog is not a
        // loading dialog.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Switches the treatment tab's hospital with its right button. */
    protected static void switchHospital(MainActivity main, String name) {
        main.findViewById(R.id.cure_ma).findViewById(R.id.bar_right_first_img).performClick();
        pick(name);
        waitFor(() -> text(main).contains(name));
        loaded();
    }

    /** Switches the records screen's hospital with its right button. */
    protected static void switchTo(AppointRecordActivity records, String hospital) {
        records.findViewById(R.id.action_bar).findViewById(R.id.bar_right_first_img).performClick();
        pick(hospital);
        loaded();
    }

    /** The dialog on top (not the loading one), once shown: its views. */
    protected static View dialog() {
        Dialog[] top = new Dialog[1];
        // The one-element array lets the lambda keep the dialog it found.
        waitFor(() -> (top[0] = ShadowDialog.getLatestDialog()) != null && top[0].isShowing() && !(top[0] instanceof ProgressDialog));
        return top[0].getWindow().getDecorView();
    }

    /** Taps the row showing this text in the dialog's list. */
    protected static void pick(String row) {
        ListView list = find(dialog(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(row(list, i)).contains(row)) {
                // No row view is needed: both the position and the id are the index.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(row + " not in " + rows(list));
    }

    /** A row of a list as its adapter draws it now. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows' texts, each in braces. */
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

    /** A tap the fast-click guards let through: the app's (500 ms) and xUtils' @Event one (300 ms). */
    protected static void slowClick(View view) {
        try {
            // 510 ms is past the longer 500 ms guard, and so past the 300 ms one as well.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
    }
}
