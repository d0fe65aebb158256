/*
 * Lists the cure projects offered by the selected hospital, with pull-to-refresh, a hospital
 * switcher in the action bar and a separate layout for when no hospital is available. setHospital
 * is the entry point: it falls back to the cache's first hospital, updates the title and calls
 * getCureList. requestCallback then parses the reply into projects and builds or refreshes the
 * adapter. The hospital field is shared by the refresh listener, the switch button and the
 * dialog's selection check, so each of them works on whatever setHospital last stored.
 */
package com.evnevik.easypatient.cure.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.fragment.BaseFragment;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.ChooseMyHosDialog;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.cure.activity.AppointActivity;
import com.evnevik.easypatient.cure.activity.ChooseHospitalActivity;
import com.evnevik.easypatient.cure.activity.CureDetailActivity;
import com.evnevik.easypatient.cure.adapter.CureProjectAdapter;
import com.evnevik.easypatient.cure.bean.CureProject;
import com.evnevik.easypatient.main.bean.Hospital;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_cure)
public class CureFragment extends BaseFragment {

    @ViewInject(R.id.cure_ma)
    private MyActionbar actionbar;

    @ViewInject(R.id.cure_lv)
    private ListView listView;

    @ViewInject(R.id.cure_bind_ll)
    private LinearLayout bindLayout;

    @ViewInject(R.id.cure_refresh)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.empty_view)
    private ImageView emptyView;

    @ViewInject(R.id.cure_unbind_ll)
    private LinearLayout unbindLayout;

    @ViewInject(R.id.to_bind_hospital)
    private TextView bindHospitalButton;

    private CureProjectAdapter adapter;
    /**
     * Replaced only when a response carries content; a reply with null content keeps the earlier
     * list.
     */
    private ArrayList<CureProject> projects;
    private Hospital hospital;
    private ChooseMyHosDialog hospitalDialog;


    /**
     * The two layouts are always shown opposite to each other: true shows cure_unbind_ll and hides
     * cure_bind_ll, and false does the reverse. setHospital passes false when it has a hospital.
     */
    private void setBindVisibility(boolean isBind) {
        bindLayout.setVisibility(isBind ? View.GONE : View.VISIBLE);
        unbindLayout.setVisibility(!isBind ? View.GONE : View.VISIBLE);
    }


    /**
     * The first call creates the adapter, its listener and the empty view. Later calls only pass
     * the new list through setData. The listener reads the projects field at click time, so it
     * indexes the latest list.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new CureProjectAdapter(context, projects);
            adapter.setListener(new CureProjectAdapter.ItemActionListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(context, CureDetailActivity.class);
                    intent.putExtra("detail", projects.get(position));
                    startActivity(intent);
                }

                @Override
                public void onAppointClick(int position) {
                    Intent intent = new Intent(getActivity(), AppointActivity.class);
                    intent.putExtra("detail", projects.get(position));
                    startActivity(intent);
                }
            });
            listView.setEmptyView(emptyView);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(projects);
        }
    }

    /**
     * Built once. Row index i is used as an index into HospitalCache.getHospitals(), which is the
     * list passed to show. The hospital switches only when the chosen id differs from the current
     * one, so picking the current hospital leaves the dialog open.
     */
    private void setupHospitalDialog() {
        if (hospitalDialog == null) {
            hospitalDialog = new ChooseMyHosDialog(context).builder();
            hospitalDialog.setOnItemClickLinstener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    if (HospitalCache.getInstance().getHospitals().get(i).id != hospital.id) {
                        HospitalCache.getInstance().selectHospital(i);
                        setHospital(HospitalCache.getInstance().getCurrentHospital());
                        hospitalDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * A null argument falls back to getFirstHospital. If that is also null, the no-hospital layout
     * is shown and no request is made. The initial load passes 1 where the pull-to-refresh passes
     * 0.
     */
    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
        if (this.hospital == null) {
            this.hospital = HospitalCache.getInstance().getFirstHospital();
        }
        if (this.hospital != null) {
            actionbar.setTitle(this.hospital.companyName);
            showLoading();
            ApiRequests.getCureList(1, this.hospital.id, requestCallback);
            setBindVisibility(false);
        } else {
            setBindVisibility(true);
        }
    }

    /**
     * Passes the field through setHospital, so a null field falls back to the cache's first
     * hospital.
     */
    @Override
    protected void initData() {
        refreshLayout.setColorSchemeResources(R.color.main_color_pink);
        refreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ApiRequests.getCureList(0, hospital.id, requestCallback);
            }
        });

        setHospital(hospital);
        setupHospitalDialog();
    }

    @Override
    protected void initListener() {
        // Does nothing when no hospital is set. The raw cast needs the cache to return an
        // ArrayList instance, or it throws ClassCastException.
        actionbar.setRightBtnImg(R.drawable.icon_replace, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hospital != null) {
                    setupHospitalDialog();
                    hospitalDialog.show(hospital, (ArrayList) HospitalCache.getInstance().getHospitals());
                }
            }
        });

        bindHospitalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChooseHospitalActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shared by the initial load and the refresh. On success, on a server failure and on timeout,
     * it stops the refresh spinner and hides the loading view.
     */
    private HttpRequestCallback requestCallback = new HttpRequestCallback(context) {
        @Override
        protected void requestOK(String json) {
            if (AppUtils.isResponseSuccess(json)) {
                // The whole reply is lowercased before parsing, so CureProject's field names must
                // match lowercase keys, and letters in string values come out lowercase too.
                json = json.toLowerCase();
                Type type = new TypeToken<BaseArrayResp<CureProject>>() {
                }.getType();
                BaseArrayResp<CureProject> response = new Gson().fromJson(json, type);
                // When content is null the previous list is kept, and the empty view is shown only
                // if nothing was loaded before.
                if (response.content != null) {
                    projects = response.content;
                    setupAdapter();
                    emptyView.setVisibility(projects.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (projects == null || projects.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                showToast(AppUtils.getResponseDesc(json));
            }
            refreshLayout.setRefreshing(false);
            hideLoading();
        }

        // Calls the base timeout handling first, then shows its own message and does the same
        // cleanup as requestOK.
        @Override
        protected void timeOut() {
            super.timeOut();
            showToast(getString(R.string.service_no_response));
            refreshLayout.setRefreshing(false);
            hideLoading();
        }
    };

}
