/*
 * Hosts two login tabs, phone quick login and account/password login, inside a ViewPager whose
 * tabs are drawn by a SmartTabLayout. The titles and fragments lists are filled in the same order
 * in initView and read by the same index in the inner TabPagerAdapter, so they must stay equal in
 * length and order. The activity forwards its result, state-saving and destroy events to the UMeng
 * share API that the quick-login tab uses for WeChat and QQ login. Either fragment calls
 * onLoginSuccess when its whole login flow has finished.
 */
package com.evnevik.easypatient.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.login.fragment.NormalLoginFragment;
import com.evnevik.easypatient.login.fragment.QuickLoginFragment;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.register.activity.RegisterPhoneActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_ma)
    private MyActionbar actionbar;
    @ViewInject(R.id.login_tl)
    private SmartTabLayout tabLayout;
    @ViewInject(R.id.login_vp)
    private ViewPager viewPager;
    private QuickLoginFragment quickLoginFragment;
    private NormalLoginFragment normalLoginFragment;
    /**
     * Parallel to titles: fragment i is shown under title i, so a page added to one list needs an
     * entry in the other.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setStatusBar(false);
        // The action bar's right text opens phone registration without finishing this screen, so
        // back returns to login.
        actionbar.setRightTv(getString(R.string.register), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RegisterPhoneActivity.class));
            }
        });
        titles.add(getString(R.string.phone_quick_login));
        titles.add(getString(R.string.account_password_login));

        quickLoginFragment = QuickLoginFragment.newInstance();
        normalLoginFragment = NormalLoginFragment.newInstance();
        fragments.add(quickLoginFragment);
        fragments.add(normalLoginFragment);
        // setViewPager builds its tabs from the pager's adapter, so the adapter is set first.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the authorization result back to UMeng so the auth listener in QuickLoginFragment
        // gets its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the UMeng share API holds for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the one that first
        // started the activity.
        setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMeng save its own state together with the activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * As an inner class it reads the activity's fragments and titles lists directly instead of
     * keeping copies.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Called by both login fragments only after the server login and the IM login have both
     * succeeded; finishing keeps login off the back stack.
     */
    public void onLoginSuccess() {
        showToast(R.string.login_ok);
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }
}
