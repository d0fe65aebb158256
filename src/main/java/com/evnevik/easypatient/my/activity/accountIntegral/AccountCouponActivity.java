/*
 * Shows a company's coupons on two swipeable pages, one for available coupons and one for past-due
 * ones, with a top tab bar kept in step with the pager. Each resume fetches the full coupon list.
 * The result is then split by expiration date against today, and each fragment gets its share. The
 * tab labels are rebuilt with the count in each group, so the labels only appear once a response
 * has been parsed.
 */
package com.evnevik.easypatient.my.activity.accountIntegral;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.adapter.PagerFragmentAdapter;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.TopTab;
import com.evnevik.easypatient.my.bean.GuardAccountCoupon;
import com.evnevik.easypatient.my.fragment.CouponFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_account_integral)
public class AccountCouponActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TopTab.TopTabSelect {

    @ViewInject(R.id.topTab)
    private TopTab topTab;

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;

    private CouponFragment availableFragment;

    private CouponFragment pastDueFragment;

    private int companyId;

    @Override
    protected void initView() {
        setStatusBar(true);
        // Falls back to company 1 when the launching intent carries no companyId.
        companyId = getIntent().getIntExtra("companyId", 1);
        // Page type 0 is the available page and 1 the past-due page; their order in the list fixes
        // which pager index each occupies.
        availableFragment = CouponFragment.newInstance(0);
        pastDueFragment = CouponFragment.newInstance(1);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(availableFragment);
        fragments.add(pastDueFragment);
        PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), viewPager, fragments, this);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initActionbar() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step when the user swipes, the mirror of topTabSelected.
        topTab.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        // Runs on every resume, so returning to the screen refetches and re-splits the coupons.
        ApiRequests.getGuardAccountCouponList(String.valueOf(companyId), couponListCallback);
    }

    @Override
    public void topTabSelected(int position) {
        // Tab taps drive the pager, and the pager's onPageSelected then moves the tab highlight
        // back to the same index.
        viewPager.setCurrentItem(position);
    }

    private HttpRequestCallback couponListCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String response) {
            closeDialog();
            if (AppUtils.isResponseSuccess(response)) {
                // The whole body, values included, is lowercased before Gson parses it, so JSON
                // keys must match the bean's lower-case field names such as expiration.
                String result = response.toLowerCase();
                LogUtils.logInfo(result);
                Type type = new TypeToken<BaseArrayResp<GuardAccountCoupon>>() {
                }.getType();
                BaseArrayResp<GuardAccountCoupon> resp = new Gson().fromJson(result, type);
                dispatchCoupons(resp.content);
            }
        }
    };

    private HttpRequestCallback couponDetailCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String response) {
            // Only logs the response; nothing here updates the screen.
            LogUtils.logInfo("coupon Detail:" + response);
        }
    };

    /**
     * 分发过期和未过期优惠劵
     *
     * @param coupons
     */
    private void dispatchCoupons(List<GuardAccountCoupon> coupons) {
        List<GuardAccountCoupon> usingList = new ArrayList<>();
        List<GuardAccountCoupon> overDueList = new ArrayList<>();
        // Today's date, formatted, is the cutoff that every coupon's expiration is compared with
        // using the yyyy-MM-dd pattern.
        String nowDate = DateUtils.formatDate(DateUtils.getDateAfterDays(0));
        for (GuardAccountCoupon coupon : coupons) {
            // A coupon whose expiration falls before today goes to the past-due page; otherwise it
            // goes to the available page.
            if (DateUtils.isBefore(coupon.expiration, nowDate, "yyyy-MM-dd")) {
                overDueList.add(coupon);
            } else {
                usingList.add(coupon);
            }
        }
        availableFragment.setCoupons(usingList);
        pastDueFragment.setCoupons(overDueList);
        // Labels carry the group sizes, e.g. three usable and one expired coupon give the
        // available label with "(3)" and the past-due label with "(1)".
        String[] lables = new String[]{getString(R.string.available) + "(" + usingList.size() + ")", getString(R.string.past_due) + "(" + overDueList.size() + ")"};
        topTab.setLables(lables, this);
    }
}
