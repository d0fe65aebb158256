/*
 * Shows a hospital account's remaining balance, passed in by the caller, together with a list of
 * deposit entries fetched on each resume. Each row can be expanded or collapsed through the
 * adapter's select callback, which flips that entry's show flag and rebinds the list. The action
 * bar's right text opens the full in-and-out record screen for the same hospital.
 */
package com.evnevik.easypatient.my.activity.accountIntegral;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.my.adapter.RemainingAdapter;
import com.evnevik.easypatient.my.bean.GuardAccountDeposit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_account_remaining_sum)
public class AccountRemainingSumActivity extends BaseActivity implements RemainingAdapter.RemainingSelectListener {

    @ViewInject(R.id.remaining_ma)
    MyActionbar actionbar;

    @ViewInject(R.id.remainging_lv)
    ListView listView;

    @ViewInject(R.id.count_tv)
    TextView countTv;

    private RemainingAdapter adapter;

    private int hosId;

    private double deposit;

    private ArrayList<GuardAccountDeposit> deposits = new ArrayList<>();

    @Override
    protected void initView() {
        setStatusBar(true);
        hosId = getIntent().getIntExtra("hos_id", 0);
        // The balance comes from the intent, not from the fetched list, and is printed as given;
        // e.g. 12.5 shows "12.5" and a missing extra shows "0.0".
        deposit = getIntent().getDoubleExtra("deposit", 0);
        adapter = new RemainingAdapter(mContext, deposits, this);
        listView.setAdapter(adapter);
        countTv.setText(String.valueOf(deposit));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initActionbar() {
        actionbar.setRightTvColor(getResources().getColor(R.color.white));
        // Passes the same hos_id on, so the record screen queries the same hospital.
        actionbar.setRightTv(getString(R.string.in_and_out_record), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountRemainingSumActivity.this, AccountDepositListActivity.class);
                intent.putExtra("hos_id", hosId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        ApiRequests.getGuardAccountDepositList(String.valueOf(hosId), listCallback);
    }

    @Override
    public void onItemSelected(int position) {
        // Toggles the tapped entry's expanded state and rebinds, which makes the adapter show or
        // hide that row's scope section.
        deposits.get(position).show = !deposits.get(position).show;
        adapter.setData(deposits);
    }

    private HttpRequestCallback listCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String response) {
            if (AppUtils.isResponseSuccess(response)) {
                // Lowercased before parsing so the JSON keys match the bean's lower-case field
                // names.
                String result = response.toLowerCase();
                Type type = new TypeToken<BaseArrayResp<GuardAccountDeposit>>() {
                }.getType();
                BaseArrayResp<GuardAccountDeposit> resp = new Gson().fromJson(result, type);
                AccountRemainingSumActivity.this.deposits = resp.content;
                // Every fresh entry starts collapsed, so a refetch on resume closes any rows that
                // were open.
                for (GuardAccountDeposit deposit : AccountRemainingSumActivity.this.deposits) {
                    deposit.show = false;
                }
                adapter.setData(AccountRemainingSumActivity.this.deposits);
            } else {
                // On failure the list is left as it was and the server's description is shown
                // instead.
                showToast(AppUtils.getResponseDesc(response));
            }
            // Called after both branches, so the loading dialog closes whether the request
            // succeeded or not.
            closeDialog();
        }
    };
}
