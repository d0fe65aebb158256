/*
 * Opens the account screens from the My tab and checks what they show. Each test signs in through
 * myTab(), taps a row of the tab, and gets the screen that the tap started with next(). The lists
 * are laid out by rows() before their rows are read as bracketed texts. The first test covers the
 * coupon screen's two tabs. The second follows the balance into its deposit records, then returns
 * to the same main activity to open the points list.
 */
package com.evnevik.easypatient.my.activity.accountIntegral;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.my.MyScreens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountIntegralTest extends MyScreens {

    @Test
    public void vouchersAreSplitByExpirationDateWithTheCountsInTheTabLabels() {
        MainActivity main = myTab();
        tap(main, R.id.my_vouchers_ll);
        AccountCouponActivity coupons = next(main, AccountCouponActivity.class);
        // The tab labels carry the counts, so this wait ends only after the coupon data has
        // loaded: two usable coupons and one past due.
        waitFor(() -> texts(coupons.findViewById(R.id.topTab)).equals("[可使用(2)][已过期(1)]"));
        assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
        // Pages are read by index, so the first fragment must hold usable coupons and the second
        // the past-due ones.
        List<Fragment> pages = coupons.getSupportFragmentManager().getFragments();
        String available = texts(pages.get(0).getView().findViewById(R.id.listView));
        String pastDue = texts(pages.get(1).getView().findViewById(R.id.listView));
        // The coupon worth 30 off 200 must appear only among the usable ones; the next assertion
        // checks that it is absent from the past-due page.
        assertTrue(available, available.contains("[满200减30][全部治疗项目]") && available.contains("[理疗体验券]"));
        assertTrue(pastDue, pastDue.contains("[新人专享券]") && !pastDue.contains("满200减30"));
    }

    @Test
    public void balanceWithItsDepositsAndRecordsAndPointsWithTheirTotal() {
        MainActivity main = myTab();
        tap(main, R.id.my_balance_ll);
        AccountRemainingSumActivity balance = next(main, AccountRemainingSumActivity.class);
        // The balance here matches the count the My tab shows.
        assertEquals("850.0", text(balance, R.id.count_tv));
        ListView deposits = rows(balance, R.id.remainging_lv, 2);
        assertEquals("[储值卡充值][2024-03-02 10:20:00][¥1000.0]", texts(deposits.getChildAt(0)));
        // Tapping the arrow of the second row changes that row, so the list is laid out again by
        // rows() before it is read.
        deposits.getChildAt(1).findViewById(R.id.remaing_arraw_img).performClick();
        assertTrue(texts(rows(balance, R.id.remainging_lv, 2).getChildAt(1)).endsWith("[针灸理疗]"));

        balance.findViewById(R.id.bar_right_tv).performClick();
        AccountDepositListActivity records = next(balance, AccountDepositListActivity.class);
        // The records list marks amounts with + and -, where the balance list used ¥.
        ListView list = rows(records, R.id.deposit_lv, 4);
        assertEquals("[储值卡充值][2024-03-02 10:20:00][+1000.0]", texts(list.getChildAt(0)));
        assertEquals("[中药熏蒸消费][2024-05-13 15:00:00][-150.0]", texts(list.getChildAt(3)));

        // The main activity is still alive under the opened screens, so its tab can be tapped
        // again and next() reads the points screen from it.
        tap(main, R.id.my_integral_ll);
        AccountPointListActivity points = next(main, AccountPointListActivity.class);
        assertEquals("[积分兑换][2024-05-08 16:00:00][-20.0]", texts(rows(points, R.id.point_lv, 3).getChildAt(2)));
        // The total matches the points count on the My tab.
        assertEquals("30.0", text(points, R.id.all_point_tv));
    }
}
