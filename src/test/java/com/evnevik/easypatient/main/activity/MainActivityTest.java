package com.evnevik.easypatient.main.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.AppTest;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.cure.fragment.CureFragment;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.message.fragment.CommunicationFragment;
import com.evnevik.easypatient.my.activity.setting.SettingActivity;
import com.evnevik.easypatient.my.fragment.MyFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import static com.evnevik.easypatient.login.activity.LoginActivityTest.answerDialog;
import static com.evnevik.easypatient.login.activity.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /** The tab fragments that are added, as "Name:shown" in the order added. */
    private static String tabs(MainActivity main) {
        StringBuilder s = new StringBuilder();
        // The fragment manager lists fragments in the order they were added, which is why the
        // expected strings are ordered.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            s.append(f.getClass().getSimpleName()).append(f.isHidden() ? ":hidden " : ":shown ");
        }
        return s.toString().trim();
    }

    private static void openTab(MainActivity main, int tab) {
        tap(main, tab);
        // Runs pending main-thread work so tab fragment transactions have committed before tabs()
        // reads them.
        ShadowLooper.idleMainLooper();
    }

    private static String selected(MainActivity main) {
        // Joins the indices of every selected tab, e.g. only treatment gives "1" and two selected
        // would give "12", so comparing with "1" proves exactly one is selected.
        return "" + (main.findViewById(R.id.mian_bottom_commcunication_ll).isSelected() ? 0 : "")
                + (main.findViewById(R.id.mian_bottom_treatment_ll).isSelected() ? 1 : "")
                + (main.findViewById(R.id.mian_bottom_my_ll).isSelected() ? 2 : "");
    }

    /** Puts IM sessions with these unread counts in the IM stand-in's recent list. */
    @SuppressWarnings("unchecked")
    private static void unread(int... counts) throws Exception {
        // recents is private to MsgService, so it is reached by reflection.
        Field field = MsgService.class.getDeclaredField("recents");
        field.setAccessible(true);
        List<RecentContact> recents = (List<RecentContact>) field.get(NIMClient.getService(MsgService.class));
        // Each call replaces the list; unread() with no counts leaves it empty.
        recents.clear();
        for (final int count : counts) {
            // Ids come from the count, so two sessions with equal counts share one id.
            recents.add(new RecentContact("team" + count, SessionTypeEnum.Team, 0) {
                @Override
                public int getUnreadCount() {
                    return count;
                }
            });
        }
    }

    @Test
    public void theShellShowsOneTabAtATimeWithTheUsersHospitalsAndTheUnreadBadge() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView badge = main.findViewById(R.id.unread_tv);
        assertEquals("CommunicationFragment:shown", tabs(main));
        assertEquals("0", selected(main));
        assertEquals(View.GONE, badge.getVisibility());
        // results before the My tab was ever opened are dropped, not handed to a null fragment
        main.onActivityResult(1, Activity.RESULT_OK, null);
        // Empty permission arrays must also be tolerated before the My tab exists.
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Waits for the user's two hospitals to load before opening tabs that display them.
        waitFor(() -> HospitalCache.getInstance().size() == 2);

        openTab(main, R.id.mian_bottom_treatment_ll);
        assertEquals("CommunicationFragment:hidden CureFragment:shown", tabs(main));
        assertEquals("1", selected(main));
        TextView cureTitle = main.findViewById(R.id.cure_ma).findViewById(R.id.bar_center_title_tv);
        assertEquals("北京仁和康复医院", cureTitle.getText().toString());

        openTab(main, R.id.mian_bottom_my_ll);
        assertEquals("CommunicationFragment:hidden CureFragment:hidden MyFragment:shown", tabs(main));
        assertEquals("2", selected(main));
        TextView hospital = main.findViewById(R.id.my_hos_name);
        waitFor(() -> "北京仁和康复医院".equals(hospital.getText().toString()));
        assertEquals("共2家", ((TextView) main.findViewById(R.id.my_hos_more)).getText().toString());

        openTab(main, R.id.mian_bottom_commcunication_ll);
        assertEquals("CommunicationFragment:shown CureFragment:hidden MyFragment:hidden", tabs(main));
        assertEquals("0", selected(main));

        // recreated (a rotation, say), it takes back the tabs the system restores and adds none
        main = controller.recreate().get();
        // recreate() yields a new instance, so the badge view is looked up again.
        badge = main.findViewById(R.id.unread_tv);
        assertEquals("CommunicationFragment:shown CureFragment:hidden MyFragment:hidden", tabs(main));

        // 60 + 45 = 105, which is over 99 and shows as "99+"; exactly 99 shows "99"; no sessions
        // hides the badge.
        unread(60, 45);
        // The counts are re-read on resume, hence the pause and resume after each change.
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
        unread(99);
        controller.pause().resume();
        assertEquals("99", badge.getText().toString());
        unread();
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void logoutFromSettingsGoesToLoginAndLeavesNothingToGoBackTo() {
        MainActivity main = signIn();
        // Drops the main screen's queued starts so next() returns Settings.
        Shadows.shadowOf(main).clearNextStartedActivities();
        openTab(main, R.id.mian_bottom_my_ll);
        tap(main, R.id.consultation_setting_dm);
        SettingActivity settings = next(main, SettingActivity.class);
        tap(settings, R.id.set_setting_exit);
        assertEquals("确定退出当前账号吗？", answerDialog("确定"));
        LoginActivity login = next(settings, LoginActivity.class);
        // The login screen receives the phone of the account that just signed out.
        assertEquals(PHONE, login.getIntent().getStringExtra("PHONE_NUMBER"));
        assertNull(UserSession.getUser());
        assertNull(NIMClient.getService(AuthService.class).getAccount());
        // Both screens finish, so Back from login has nothing to return to.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
