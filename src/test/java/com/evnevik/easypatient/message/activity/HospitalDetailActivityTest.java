package com.evnevik.easypatient.message.activity;

import android.content.Intent;
import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.view.MenuItem;
import com.evnevik.easypatient.cure.activity.ChooseHospitalActivity;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.my.MyScreens;
import com.evnevik.easypatient.my.activity.accountIntegral.AccountCouponActivity;
import com.evnevik.easypatient.my.activity.accountIntegral.AccountPointListActivity;
import com.evnevik.easypatient.my.activity.accountIntegral.AccountRemainingSumActivity;
import com.evnevik.easypatient.my.activity.hospital.HospitalIntroduceActivity;
import com.evnevik.easypatient.my.activity.hospital.MyHospitalActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HospitalDetailActivityTest extends MyScreens {

    private static HospitalDetailActivity openSecond(MyHospitalActivity mine) {
        // Expects two bound hospitals and opens the second.
        tapRow(rows(mine, R.id.my_hospital_lv, 2), 1);
        HospitalDetailActivity detail = next(mine, HospitalDetailActivity.class);
        // Waiting for the balance makes sure the account figures have loaded before callers tap
        // anything.
        waitFor(() -> text(detail, R.id.my_balance_count).equals("500.0"));
        return detail;
    }

    @Test
    public void aBoundHospitalIsPinnedMutedAndOpensItsAccountsAndHistoryNotices() throws Exception {
        MainActivity main = myTab();
        tap(main, R.id.my_hos_more);
        MyHospitalActivity mine = next(main, MyHospitalActivity.class);
        HospitalDetailActivity detail = openSecond(mine);
        // A bound hospital hides both the bind button and the introduction row.
        assertFalse(shown(detail, R.id.hospital_img_bottom_bind_tv) || shown(detail, R.id.hos_introduce_ll));

        MenuItem top = detail.findViewById(R.id.hospital_is_top_img);
        assertFalse(top.getCheckboxImg().isSelected());
        tap(top.getCheckboxImg());
        assertEquals("置顶成功", toast());
        assertTrue(top.getCheckboxImg().isSelected());
        // Pinning the second hospital makes hospital 3 the current one.
        assertEquals(3, HospitalCache.getInstance().getCurrentHospital().id);

        MenuItem notify = detail.findViewById(R.id.hospital_new_msg_img);
        assertFalse("notifications start on: no do-not-disturb", notify.isSelected());
        tap(notify.getCheckboxImg());
        assertEquals("已关闭消息提醒", toast());
        assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
        // Muting is applied to the hospital's IM account, here the one for hospital 3.
        assertTrue(notify.isSelected() && !NIMClient.getService(FriendService.class).isNeedMessageNotify("company_admin_3"));
        // Opened again from the same list, a new screen must read the stored mute rather than the
        // default.
        HospitalDetailActivity again = openSecond(mine);
        assertTrue("a new screen shows the stored state", ((MenuItem) again.findViewById(R.id.hospital_new_msg_img)).isSelected());
        tap(((MenuItem) again.findViewById(R.id.hospital_new_msg_img)).getCheckboxImg());
        assertEquals("已开启消息提醒", toast());
        assertFalse(((MenuItem) again.findViewById(R.id.hospital_new_msg_img)).isSelected());

        // The first detail screen is still live and is used for the account links.
        tap(detail, R.id.my_balance_ll);
        Intent balance = next(detail, AccountRemainingSumActivity.class).getIntent();
        // The deposit extra is the same 500.0 that the balance row shows.
        assertEquals(500.0, balance.getDoubleExtra("deposit", 0), 0);
        tap(detail, R.id.hos_coupon_ll);
        assertEquals(3, next(detail, AccountCouponActivity.class).getIntent().getIntExtra("companyId", 0));
        tap(detail, R.id.my_integral_ll);
        assertEquals(3, next(detail, AccountPointListActivity.class).getIntent().getIntExtra("companyId", 0));
        tap(detail, R.id.history_msg_tv);
        HospitalNoticeActivity history = next(detail, HospitalNoticeActivity.class);
        assertEquals("[端午节当天门诊照常开放，请合理安排治疗时间。]",
                texts(rows(history, R.id.hospital_notice_lv, 1).getChildAt(0).findViewById(R.id.notice_message_tv)));
        assertTrue(texts(history).startsWith("[历史消息]"));

        // with an expired sign-in the account figures never come, and the balance row opens nothing
        token("expired");
        // A fresh screen is opened so its requests go out with the expired token.
        tapRow(rows(mine, R.id.my_hospital_lv, 2), 1);
        HospitalDetailActivity refused = next(mine, HospitalDetailActivity.class);
        tap(refused, R.id.my_balance_ll);
        // Without loaded figures the balance row starts nothing.
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void anUnboundHospitalShowsItsIntroductionAndIsBound() throws Exception {
        MainActivity main = myTab();
        tap(main, R.id.my_hos_more);
        MyHospitalActivity mine = next(main, MyHospitalActivity.class);
        tap(mine, R.id.bar_right_first_img);
        ChooseHospitalActivity choose = next(mine, ChooseHospitalActivity.class);
        ListView all = rows(choose, R.id.treat_hospital_lv, 5);
        // Hospital 4 is picked by its id, not by its row position.
        for (int i = 0; i < 5; i++) {
            if (((Hospital) all.getItemAtPosition(i)).id == 4) {
                tapRow(all, i);
            }
        }
        HospitalDetailActivity detail = next(choose, HospitalDetailActivity.class);
        // An unbound hospital hides coupons and the bind switch.
        assertFalse(shown(detail, R.id.hos_coupon_ll) || shown(detail, R.id.bind_switch_ll));
        tap(detail, R.id.hos_introduce_ll);
        assertEquals("综合性康复医院。", text(next(detail, HospitalIntroduceActivity.class), R.id.hospital_introduce_tv));

        tap(detail, R.id.hospital_img_bottom_bind_tv);
        // Cancelling first checks that the dialog can be dismissed without binding.
        press("取消");
        // with an expired sign-in the refused bind closes the loading dialog and says so
        String token = token("expired");
        tap(detail, R.id.hospital_img_bottom_bind_tv);
        press("确定");
        assertEquals("服务器无响应，请稍后重试", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // token() returns the previous value, which is put back here so the bind can succeed.
        token(token);
        tap(detail, R.id.hospital_img_bottom_bind_tv);
        HospitalCache.getInstance().clearSelection(); // as in a new process: nothing read yet
        press("确定");
        assertEquals("绑定成功", toast());
        // back on the My tab of the main screen, which lists the hospitals again
        reach(main, shadowOf(detail).getNextStartedActivity());
        // The count rises from 2 to 3 once the new hospital is listed.
        waitFor(() -> text(main, R.id.my_hos_more).equals("共3家"));
        assertTrue(main.findViewById(R.id.mian_bottom_my_ll).isSelected());
        assertTrue(detail.isFinishing());
        assertEquals("杭州西湖康复医院", HospitalCache.getInstance().findHospitalById(4).companyName);
        // Clearing the selection makes the size check below read the saved list.
        HospitalCache.getInstance().clearSelection();
        assertEquals("the stored list keeps the others", 3, HospitalCache.getInstance().getHospitals().size());
    }
}
