package com.evnevik.easypatient.my;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Helpers for the tests of the my, message and hospital screens.
 */
public abstract class MyScreens extends AppTest {

    /** The hospital cache and the IM stand-in are static: each test starts from a fresh process's state. */
    @Before
    public void freshProcess() {
        HospitalCache.getInstance().clearSelection();
        NIMClient.getService(MsgService.class).clearMsgDatabase(true);
    }

    /** Waits out xUtils' guard against clicks less than 300 ms apart, then clicks. */
    protected static void tap(View view) {
        try {
            // 320 ms is the 300 ms guard plus a 20 ms margin. The wait is real time, so each tap
            // costs about a third of a second.
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Clicks the view showing this text in the newest dialog that has one. */
    protected static void press(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first. The isShowing check passes over dismissed ones the
        // list still holds.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = find(dialogs.get(i).getWindow().getDecorView(), TextView.class, text);
            if (view != null && dialogs.get(i).isShowing()) {
                view.performClick();
                return;
            }
        }
        // A missing button fails with its text, rather than the click being silently skipped.
        throw new AssertionError("no dialog shows " + text);
    }

    /** Types into the edit box of the newest dialog. */
    protected static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText(text);
    }

    /** The first view of this type (showing this text, unless null) in the tree. */
    protected static <T extends View> T find(View view, Class<T> type, String text) {
        // The cast to TextView happens only when a text is given. With a null text any view type
        // matches; with a text the type must be a TextView or subclass.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts under the view, each in brackets. */
    protected static String texts(View view) {
        // A hidden or gone view contributes nothing, nor do its children. A row with a hidden
        // unread count gives "[name][message]".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String out = view instanceof TextView ? "[" + ((TextView) view).getText() + "]" : "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return out;
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // An absent view counts as not shown, as when a fragment's layout is not attached yet.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the list holds at least this many rows and lays them out. */
    protected static ListView rows(Activity activity, int id, int count) {
        ListView list = activity.findViewById(id);
        // "At least" lets more rows arrive without failing the wait.
        waitFor(() -> list.getCount() >= count);
        // The list creates child views only for rows that fit. A fixed 1080 × 5000 layout keeps
        // getChildAt(i) reaching row i for every list these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    protected static void tapRow(ListView list, int position) {
        // The id passed is the position.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Signs in through the login screen's password tab, then drops the main screen's permission
     * request from the started activities, so that next() sees only what the test starts.
     */
    protected static MainActivity signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.login_vp)).setCurrentItem(1, false);
        type(login, R.id.normal_phone, phone);
        type(login, R.id.normal_password, password);
        tap(login, R.id.normal_login);
        MainActivity main = next(login, MainActivity.class);
        // Each call pops one started activity, so the empty loop drains the queue.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // dropped
        }
        return main;
    }

    protected static MainActivity signIn() {
        return signIn(PHONE, PASSWORD);
    }

    /** Signs in as the seeded user and opens the My tab once its account counts have loaded. */
    protected static MainActivity myTab() {
        MainActivity main = signIn();
        // The fragment container and the hospital cache must be ready before the tab opens, since
        // the tab shows the current hospital's account.
        waitFor(() -> main.findViewById(R.id.main_fragment_fl) != null && HospitalCache.getInstance().size() > 0);
        tap(main, R.id.mian_bottom_my_ll);
        // "0.00" is the balance before the counts arrive. The toast reset lets toast() see only
        // toasts the test itself causes.
        waitFor(() -> main.findViewById(R.id.my_balance_count) != null && !text(main, R.id.my_balance_count).equals("0.00"));
        ShadowToast.reset();
        return main;
    }

    /** Registers a user with no hospitals on the API server, without going through the register screen. */
    protected static void register(String phone, String password) throws Exception {
        call("/api/register/sendsms.jhtml", "mobile=" + phone, null);
        // The SMS code is read back from the server, so sendsms must come first.
        call("/api/register/register.jhtml", "mobile=" + phone + "&securityCode=" + server.lastSmsCode(phone)
                + "&passwd=" + password, null);
    }

    /** A form POST to the API server, answering the body. */
    protected static String call(String path, String form, String token) throws Exception {
        // setDoOutput turns this into a POST. The form is sent as is, not URL-encoded, so values
        // must need no escaping.
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setDoOutput(true);
        if (token != null) {
            http.setRequestProperty("access_token", token);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a refused call fails the test.
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
