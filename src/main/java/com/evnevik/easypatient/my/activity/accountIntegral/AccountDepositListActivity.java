/*
 * Lists a hospital's deposit records, fetching them on every resume and handing the parsed list to
 * the adapter. The screen starts with an empty list.
 */
package com.evnevik.easypatient.my.activity.accountIntegral;

import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.my.adapter.DepositAdapter;
import com.evnevik.easypatient.my.bean.GuardAccountDeposit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_account_deposit_list)
public class AccountDepositListActivity extends BaseActivity {

    @ViewInject(R.id.deposit_lv)
    ListView depositListView;

    private DepositAdapter depositAdapter;

    private int hosId;

    private ArrayList<GuardAccountDeposit> deposits = new ArrayList<>();

    @Override
    protected void initView() {
        setStatusBar(true);
        // Defaults to 0 when the intent has no hos_id; the value is sent as a string in the
        // request.
        hosId = getIntent().getIntExtra("hos_id", 0);
        depositAdapter = new DepositAdapter(mContext, deposits);
        depositListView.setAdapter(depositAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        // Refetching on each resume keeps the list current after returning from other screens.
        ApiRequests.getGuardAccountDepositDetails(String.valueOf(hosId), listCallback);
    }

    private HttpRequestCallback listCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String response) {
            closeDialog();
            if (AppUtils.isResponseSuccess(response)) {
                // The body is lowercased before parsing, so JSON keys must match the bean's
                // lower-case fields such as amount, name and createtime.
                String result = response.toLowerCase();
                Type type = new TypeToken<BaseArrayResp<GuardAccountDeposit>>() {
                }.getType();
                BaseArrayResp<GuardAccountDeposit> resp = new Gson().fromJson(result, type);
                // The field is replaced with the parsed list rather than filled in, and setData
                // then passes that same list to the adapter.
                AccountDepositListActivity.this.deposits = resp.content;
                depositAdapter.setData(AccountDepositListActivity.this.deposits);
            }
        }
    };
}
