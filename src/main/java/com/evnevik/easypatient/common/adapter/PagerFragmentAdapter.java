/*
 * Serves a fixed list of fragments to a ViewPager by position and, as a side effect of
 * construction, registers the given page-change listener on that pager. The constructor does not
 * call setAdapter, so the caller still has to attach the adapter.
 */
package com.evnevik.easypatient.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器，同时把页面切换监听加到 ViewPager 上
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public PagerFragmentAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<Fragment> fragments,
                                ViewPager.OnPageChangeListener listener) {
        super(fm);
        this.fragments = fragments;
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
