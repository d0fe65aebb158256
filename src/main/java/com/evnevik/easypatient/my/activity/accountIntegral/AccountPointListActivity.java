/*
 * Shows a company's point records in a list, with their summed total at the top. Each resume
 * fetches the records, replaces the list, passes it to the adapter and recomputes the total from
 * it. The total therefore always reflects the latest response only.
 */
package com.evnevik.easypatient.my.activity.accountIntegral;

import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.my.adapter.PointAdapter;
import com.evnevik.easypatient.my.bean.GuardAccountPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_account_point_list)
public class AccountPointListActivity extends BaseActivity {

    @ViewInject(R.id.all_point_tv)
    TextView totalPointTv;

    @ViewInject(R.id.point_lv)
    ListView pointListView;

    private PointAdapter pointAdapter;

    private int companyId;

    private ArrayList<GuardAccountPoint> points = new ArrayList<>();

    private double totalAmount = 0;

    @Override
    protected void initView() {
        setStatusBar(true);
        // Defaults to company 0 when the intent carries no companyId.
        companyId = getIntent().getIntExtra("companyId", 0);
        pointAdapter = new PointAdapter(mContext, points);
        pointListView.setAdapter(pointAdapter);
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
        ApiRequests.getGuardAccountPointList(String.valueOf(companyId), listCallback);
    }

    private HttpRequestCallback listCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String response) {
            closeDialog();
            if (AppUtils.isResponseSuccess(response)) {
                Type type = new TypeToken<BaseArrayResp<GuardAccountPoint>>() {
                }.getType();
                // Parsed without lowercasing, unlike the other account screens, because this
                // bean's fields are capitalized (Amount, Type, CreateTime).
                BaseArrayResp<GuardAccountPoint> resp = new Gson().fromJson(response, type);
                AccountPointListActivity.this.points = resp.content;
                pointAdapter.setData(AccountPointListActivity.this.points);
                // Must run after points is replaced, since the sum is read from that field.
                updateTotal();
            }
        }
    };

    private void updateTotal() {
        // Resetting to zero keeps repeated resumes from adding each new response onto the old
        // total.
        totalAmount = 0;
        for (GuardAccountPoint point : points) {
            // Amounts are summed as a double and shown through String.valueOf, so amounts 10 and 5
            // display as "15.0".
            totalAmount += point.Amount;
        }
        DecimalFormat df = new DecimalFormat("####,####,####");
        totalPointTv.setText(String.valueOf(totalAmount));
    }
}
