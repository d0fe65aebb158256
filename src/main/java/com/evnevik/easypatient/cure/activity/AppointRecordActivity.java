/*
 * Lists the patient's appointments for the current hospital in four tabs: all records, pending,
 * finished but not yet reviewed, and cancelled. onResume calls loadRecords, whose callback parses
 * the list, splits it by status, drops records whose ids appear among the returned review ids and
 * pushes each list into the pager adapter; it then calls loadCureProjects, which fetches the
 * hospital's projects once and hands the same list to every tab. The action bar button opens a
 * hospital chooser, and picking a different hospital clears the cached projects and reloads.
 * Without a current hospital the tabs are not built and the unbound layout is shown.
 */
package com.evnevik.easypatient.cure.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.ChooseMyHosDialog;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.cure.adapter.AppointPagerAdapter;
import com.evnevik.easypatient.cure.bean.AppointRecord;
import com.evnevik.easypatient.cure.bean.CureProject;
import com.evnevik.easypatient.cure.fragment.AppointRecordFragment;
import com.evnevik.easypatient.main.activity.MainActivity;
import com.evnevik.easypatient.main.bean.Hospital;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("all")
@ContentView(R.layout.activity_appoint_record)
public class AppointRecordActivity extends BaseActivity {

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.action_bar)
    private MyActionbar actionBar;

    @ViewInject(R.id.bind_hos_layout)
    private LinearLayout bindHosLayout;
    @ViewInject(R.id.unbind_hos_layout)
    private LinearLayout unbindHosLayout;
    @ViewInject(R.id.no_record_layout)
    private LinearLayout noRecordLayout;
    @ViewInject(R.id.current_hos_name)
    private TextView currentHosName;

    //预约记录
    private AppointRecordFragment fragmentFirst;
    private AppointRecordFragment fragmentSecond;
    private AppointRecordFragment fragmentThird;
    private AppointRecordFragment fragmentFourth;
    /**
     * Page order is fixed: adapter indices 0 to 3 used in dispatchRecords and dispatchProjects map
     * to these four fragments in order.
     */
    private List<Fragment> fragments;
    private AppointPagerAdapter pagerAdapter;

    private Hospital hospital;
    private ChooseMyHosDialog hosDialog;
    /**
     * Last parsed response; dispatchRecords reads its reviewids.
     */
    private AppointRecord appointRecord;
    /**
     * Replaced by each successful response, and null when the response carries no appolints list.
     */
    private List<AppointRecord.RecordBean> records = new ArrayList<>();
    /**
     * Null means the projects still have to be fetched for the current hospital; it is cleared
     * whenever the hospital changes.
     */
    private ArrayList<CureProject> cureProjects;

    //预约记录
    private HttpRequestCallback recordCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String response) {
            if (AppUtils.isResponseSuccess(response)) {
                // The whole body, keys and values alike, is lowercased before parsing, so Gson
                // maps keys onto the lowercase field names such as appolints and reviewids
                // whatever their case in the response.
                response = response.toLowerCase();
                Type type = new TypeToken<BaseResp<AppointRecord>>() {
                }.getType();
                BaseResp<AppointRecord> resp = new Gson().fromJson(response, type);
                appointRecord = resp.content;
                records = resp.content.appolints;
                // A successful response switches to the bound layout even when the list is empty;
                // the empty branch then swaps the tab area for the no-record layout.
                updateVisibility(true);
                if (records == null || records.isEmpty()) {
                    bindHosLayout.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                    // The dialog closes here because no project request follows an empty list.
                    closeDialog();
                } else {
                    noRecordLayout.setVisibility(View.GONE);
                    // Records are dispatched before projects arrive; the loading dialog stays open
                    // until loadCureProjects either starts its request or closes it.
                    dispatchRecords();
                    //请求项目。
                    loadCureProjects();
                }
            } else {
                showToast(AppUtils.getResponseDesc(response));
                closeDialog();
            }
        }

        @Override
        protected void timeOut() {
            // A timeout shows a no-response message and leaves the previous lists in the tabs.
            super.timeOut();
            showToast(getString(R.string.service_no_response));
            closeDialog();
        }
    };

    //请求项目。
    private HttpRequestCallback projectCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String response) {
            if (AppUtils.isResponseSuccess(response)) {
                response = response.toLowerCase();
                Type type = new TypeToken<BaseArrayResp<CureProject>>() {
                }.getType();
                BaseArrayResp<CureProject> resp = new Gson().fromJson(response, type);
                // An empty or missing project list leaves cureProjects null, so the next record
                // load asks for projects again.
                if (resp.content != null && !resp.content.isEmpty()) {
                    cureProjects = resp.content;
                    dispatchProjects();
                }
            } else {
                showToast(AppUtils.getResponseDesc(response));
            }
            closeDialog();
        }

        @Override
        protected void timeOut() {
            super.timeOut();
            showToast(getString(R.string.service_no_response));
            closeDialog();
        }
    };

    /**
     * true shows the hospital switch button and the tab area; false shows only the unbound prompt.
     */
    private void updateVisibility(boolean show) {
        actionBar.setRightBtnVisible(show ? View.VISIBLE : View.GONE);
        bindHosLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        unbindHosLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void initHospitalDialog() {
        if (hosDialog == null) {
            hosDialog = new ChooseMyHosDialog(mContext).builder();
            // Positions index HospitalCache's hospital list, the same list passed to the dialog in
            // initActionbar.
            hosDialog.setOnItemClickLinstener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the hospital that is already current does nothing and keeps the
                    // dialog open. Otherwise cached projects are dropped so loadCureProjects
                    // refetches, and loadRecords replaces the hospital field before its request,
                    // so the names set on the fragments and the title below are already the new
                    // hospital's.
                    if (HospitalCache.getInstance().getHospitals().get(position).id !=
                            hospital.id) {
                        HospitalCache.getInstance().selectHospital(position);
                        cureProjects = null;
                        loadRecords(HospitalCache.getInstance().getCurrentHospital());
                        fragmentFirst.setHospitalName(hospital.companyName);
                        fragmentSecond.setHospitalName(hospital.companyName);
                        fragmentThird.setHospitalName(hospital.companyName);
                        fragmentFourth.setHospitalName(hospital.companyName);
                        String hospitalTitle = "\u5f53\u524d\u533b\u9662\uff1a" + hospital.companyName;
                        currentHosName.setText(hospitalTitle);
                        hosDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Example: statuses -1, 0, 1, 1 give one cancelled, one pending and two to-review records; any
     * other status value reaches only tab 0.
     */
    private void dispatchRecords() {
        List<AppointRecord.RecordBean> pendingList = new ArrayList<>();//待就诊
        List<AppointRecord.RecordBean> toReviewList = new ArrayList<>();//待评论
        List<AppointRecord.RecordBean> cancelledList = new ArrayList<>();//已取消
        for (AppointRecord.RecordBean record : records) {
            switch (record.status) {
                case -1:
                    cancelledList.add(record);
                    break;
                case 0:
                    pendingList.add(record);
                    break;
                case 1:
                    toReviewList.add(record);
                    break;
                default:
                    break;
            }
        }

        List<AppointRecord.RecordBean> unevaluatedList = new ArrayList<>();//待评论
        //判断是否已经被评过了。
        int size = toReviewList.size();
        // Each to-review record is checked against every review id with equals; with to-review ids
        // A, B, C and review ids [B], B is flagged isevaluate and tab 2 gets A and C. A record
        // already flagged isevaluate is left out as well, and reviewids must not be null here.
        int reviewCount = appointRecord.reviewids.size();
        for (int i = 0; i < size; i++) {//遍历待评论列表。
            for (int j = 0; j < reviewCount; j++) {//遍历已评价列表。
                if (appointRecord.reviewids.get(j).equals(toReviewList.get(i).id)) {
                    toReviewList.get(i).isevaluate = true;
                    break;
                }
            }
            if (!toReviewList.get(i).isevaluate) unevaluatedList.add(toReviewList.get(i));
        }

        // Tab 0 gets the full list, reviewed records and unknown statuses included.
        pagerAdapter.updateRecords(0, records);
        pagerAdapter.updateRecords(1, pendingList);
        pagerAdapter.updateRecords(2, unevaluatedList);
        pagerAdapter.updateRecords(3, cancelledList);
    }

    private void dispatchProjects() {
        // Every tab receives the same project list instance.
        pagerAdapter.updateProjects(0, cureProjects);
        pagerAdapter.updateProjects(1, cureProjects);
        pagerAdapter.updateProjects(2, cureProjects);
        pagerAdapter.updateProjects(3, cureProjects);
    }

    @Event(R.id.to_appoint)
    private void toAppoint(View v) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("TYPE", 1);
        startActivity(intent);
    }

    @Event(R.id.to_bind_hos)
    private void toBindHos(View v) {
        startActivity(new Intent(mContext, ChooseHospitalActivity.class));
    }

    /**
     * Projects are fetched once per hospital; later record loads of the same hospital reuse them
     * and only close the dialog.
     */
    public void loadCureProjects() {
        if (cureProjects == null) {
            ApiRequests.getCureList(2, hospital.id, projectCallback);
        } else {
            closeDialog();
        }
    }

    /**
     * A null argument falls back to the cache's first hospital; if that is also null, no dialog
     * opens and no request is made. The chosen hospital is stored first so the callbacks and the
     * chooser use it.
     */
    public void loadRecords(Hospital hospital) {
        this.hospital = hospital;
        if (this.hospital == null)
            this.hospital = HospitalCache.getInstance().getFirstHospital();
        if (this.hospital != null) {
            showDialog();
            ApiRequests.getAppointList(this.hospital.id, recordCallback);
        }
    }

    @Override
    protected void initActionbar() {
        actionBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens only when a hospital is set, and it is built on first use.
                if (hospital != null) {
                    initHospitalDialog();
                    hosDialog.show(hospital, (ArrayList<Hospital>) HospitalCache.getInstance().getHospitals());
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setStatusBar(true);
        hospital = HospitalCache.getInstance().getCurrentHospital();

        // Tabs are built only when a hospital is current; otherwise pagerAdapter stays null and
        // onResume calls initView again.
        if (hospital != null) {
            fragmentFirst = AppointRecordFragment.newInstance();
            fragmentSecond = AppointRecordFragment.newInstance();
            fragmentThird = AppointRecordFragment.newInstance();
            fragmentFourth = AppointRecordFragment.newInstance();
            fragments = new ArrayList<>();
            fragments.add(fragmentFirst);
            fragments.add(fragmentSecond);
            fragments.add(fragmentThird);
            fragments.add(fragmentFourth);
            String[] titles = getResources().getStringArray(R.array.appoint_record_titles);
            FragmentManager manager = getSupportFragmentManager();
            pagerAdapter = new AppointPagerAdapter(manager, fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 4 keeps all four record pages alive, so list updates also reach pages
            // that are off screen.
            viewPager.setOffscreenPageLimit(4);
            tabLayout.setupWithViewPager(viewPager);

            // The title is a fixed prefix followed by the hospital's companyName.
            String hospitalTitle = "\u5f53\u524d\u533b\u9662\uff1a" + hospital.companyName;
            currentHosName.setText(hospitalTitle);
        } else {
            updateVisibility(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records are reloaded every time the screen returns, for example after cancelling or
        // reviewing elsewhere; the tabs are made first if a hospital was bound meanwhile.
        if (pagerAdapter == null) initView();
        // Passing the field lets a null hospital fall back to the cache's first hospital inside
        // loadRecords.
        loadRecords(this.hospital);
    }
}
