/*
 * Lists coupons in a ListView through CouponAdapter. newInstance stores an integer type in the
 * arguments bundle. initData reads that type back, using 0 if it is absent, and builds the adapter
 * over the current list. setCoupons later replaces the list and hands it to the same adapter.
 */
package com.evnevik.easypatient.my.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.fragment.BaseFragment;
import com.evnevik.easypatient.my.adapter.CouponAdapter;
import com.evnevik.easypatient.my.bean.GuardAccountCoupon;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 代金券
 */
@ContentView(R.layout.fragment_coupon)
public class CouponFragment extends BaseFragment {


    @ViewInject(R.id.listView)
    private ListView listView;

    private ArrayList<GuardAccountCoupon>  coupons = new ArrayList<GuardAccountCoupon>();
    private CouponAdapter adapter;

    public static CouponFragment newInstance(int type){
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        CouponFragment couponFragment = new CouponFragment();
        couponFragment.setArguments(bundle);

        return couponFragment;
    }

    @Override
    protected void initListener() {

    }


    public void setCoupons(List<GuardAccountCoupon> coupons) {
        // initData must have run first, because adapter is created there. The list passed in must
        // really be an ArrayList, or this cast throws ClassCastException.
        this.coupons = (ArrayList)coupons;
        adapter.setData(this.coupons);
    }

    @Override
    protected void initData() {
        int type = getArguments().getInt("type", 0);

        adapter = new CouponAdapter(getContext(), coupons, type);
        listView.setAdapter(adapter);

    }







}
