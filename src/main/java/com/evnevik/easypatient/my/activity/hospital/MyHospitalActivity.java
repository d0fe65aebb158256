/*
 * Lists the signed-in user's hospitals and opens one of two screens when a row is tapped. The int
 * extra "TYPE" picks the target: 2 opens the doctor list for that hospital, and any other value
 * opens its detail page. Each time the screen resumes, it shows a dialog and fetches the list
 * again. The response callback marks the first hospital as top, gives the list to the adapter and
 * to HospitalCache, and closes the dialog. Both the action bar's right button and the bind button
 * open ChooseHospitalActivity, so coming back from it reloads the list.
 */
package com.evnevik.easypatient.my.activity.hospital;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.cure.adapter.HospitalAdapter;
import com.evnevik.easypatient.cure.activity.ChooseHospitalActivity;
import com.evnevik.easypatient.cure.activity.DoctorListActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.message.activity.HospitalDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Class description：选择就诊医院
 * Type = 1 我的医院，点击查看医院详情
 * Type = 2 点击进入医生列表
 *
 */
@ContentView(R.layout.activity_my_hospital)
public class MyHospitalActivity extends BaseActivity {
    @ViewInject(R.id.my_hospital_ma)
    private MyActionbar actionbar;
    @ViewInject(R.id.my_hospital_lv)
    private ListView hospitalList;
    @ViewInject(R.id.empty_view)
    private LinearLayout emptyView;

    private HospitalAdapter adapter;
    /**
     * Starts empty so the adapter and the click handler have a list before the first response
     * arrives; it is replaced by each successful response.
     */
    private ArrayList<Hospital> hospitals = new ArrayList<>();

    private int type = 1;

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {
        actionbar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChooseHospitalActivity.class);
                startActivity(intent);
            }
        });
        hospitalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the field list, which is the same list last passed to the
                // adapter, so rows and items line up.
                Hospital hos = hospitals.get(position);
                if (type == 2) {
                    Intent intent = new Intent(mContext, DoctorListActivity.class);
                    // The doctor list gets only the id and the company name, while the detail
                    // screen gets the whole Hospital object under the same "data" key.
                    intent.putExtra("data", hos.id);
                    intent.putExtra("hos_name", hos.companyName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, HospitalDetailActivity.class);
                    intent.putExtra("data", hospitals.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    @Event(value = R.id.my_hospital_bind_btn)
    private void toBind(View view){
        startActivity(new Intent(mContext, ChooseHospitalActivity.class));
    }

    @Override
    protected void initView() {
        // A missing extra gives 1, so only an explicit 2 leads to the doctor list.
        type = getIntent().getIntExtra("TYPE", 1);
        adapter = new HospitalAdapter(mContext, hospitals,false, true);
        hospitalList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        // This runs on every resume, not only the first, so the list is current after the user
        // binds a hospital elsewhere.
        ApiRequests.getMyHospitals(requestCallback);
    }

    private HttpRequestCallback requestCallback = new HttpRequestCallback(this) {
        @Override
        protected void timeOut() {

        }

        @Override
        protected void requestOK(String result) {
            if (AppUtils.isResponseSuccess(result)) {
                // This local Type shadows the int field type, which this callback does not touch.
                Type type = new TypeToken<BaseArrayResp<Hospital>>(){}.getType();
                BaseArrayResp<Hospital> resp = new Gson().fromJson(result,type);
                if(resp.content!=null && !resp.content.isEmpty()){
                    hospitals=resp.content;
                    // Exactly one entry is flagged top: index 0 gets true and every later index
                    // gets false, so flags left over from earlier objects are cleared. With three
                    // hospitals, the flags become true, false, false.
                    Hospital hos = hospitals.get(0);
                    hos.isTop = true;
                    hospitals.set(0, hos);
                    for (int i = 1, length = hospitals.size(); i < length; i++) {
                        hos = hospitals.get(i);
                        hos.isTop = false;
                    }
                    adapter.setData(hospitals);
                    emptyView.setVisibility(View.GONE);
                    HospitalCache.getInstance().setHospitals(hospitals);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // On a failed response the old list stays on screen and only the server's
                // description is shown.
                showToast(AppUtils.getResponseDesc(result));
            }
            closeDialog();
        }
    };

}
