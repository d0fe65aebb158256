/*
 * Pages over a fixed list of fragments with parallel page titles, and lets the host push new
 * projects or records into one page by index. The titles array is indexed by the same positions as
 * the fragment list, so it needs at least as many entries as there are fragments.
 */
package com.evnevik.easypatient.cure.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evnevik.easypatient.cure.bean.AppointRecord;
import com.evnevik.easypatient.cure.bean.CureProject;
import com.evnevik.easypatient.cure.fragment.AppointRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class AppointPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String titles[];

    public AppointPagerAdapter(FragmentManager fm, List<Fragment> fragments, String titles[]) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * The fragment at the given position must be an AppointRecordFragment, or the cast throws; a
     * null entry is skipped and nothing is updated.
     */
    public void updateProjects(int position, ArrayList<CureProject> projects) {
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            AppointRecordFragment recordFragment = (AppointRecordFragment) fragment;
            recordFragment.setProjects(projects);
        }
    }

    /**
     * Same cast rule as updateProjects; the records list is handed to the fragment as is.
     */
    public void updateRecords(int position, List<AppointRecord.RecordBean> records) {
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            AppointRecordFragment recordFragment = (AppointRecordFragment) fragment;
            recordFragment.setRecords(records);
        }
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
        return titles[position];
    }
}
