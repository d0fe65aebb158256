/*
 * Shows the doctors of a hospital for one record in two lists, those already linked to the record
 * and the rest, and opens a team chat with whichever doctor is tapped. initView shows a dialog and
 * requests the doctor list. doctorListCallback stores it in otherDoctors and then requests the
 * record's doctor ids, so the two requests run one after the other. myDoctorIdsCallback moves
 * matching doctors into myDoctors and refreshes both adapters before closing the dialog. A tap
 * sets selectedDoctor and asks the server for a team, and teamCreateCallback renames that team
 * through the IM team service and then opens the team chat.
 */
package com.evnevik.easypatient.cure.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.common.view.NoScrollListView;
import com.evnevik.easypatient.cure.adapter.DoctorListAdapter;
import com.evnevik.easypatient.hospital.response.Doctor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.session.SessionHelper;
import com.netease.nim.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 医生列表
 */
@ContentView(R.layout.activity_doctor_list)
public class DoctorListActivity extends BaseActivity {

    @ViewInject(R.id.my_doctor_list_lv)
    private NoScrollListView myDoctorList;
    @ViewInject(R.id.other_doctor_list_lv)
    private NoScrollListView otherDoctorList;
    @ViewInject(R.id.doctor_list_ma)
    private MyActionbar actionBar;

    private DoctorListAdapter myDoctorAdapter;
    private DoctorListAdapter otherDoctorAdapter;

    /**
     * The adapters wrap these list objects, but doctorListCallback replaces otherDoctors with a
     * new list, so otherDoctorAdapter only sees the server data once setData is called in
     * myDoctorIdsCallback.
     */
    private ArrayList<Doctor> otherDoctors = new ArrayList<>();
    private ArrayList<Doctor> myDoctors = new ArrayList<>();
    /**
     * Ids from the server that are matched against Doctor.user, not Doctor.id, in groupMyDoctors.
     */
    private ArrayList<Integer> myDoctorIds = new ArrayList<>();
    /**
     * Set by a click just before createTeam and read later by teamCreateCallback, so the callback
     * works with whichever doctor was tapped last.
     */
    private Doctor selectedDoctor;

    /**
     * The intent's "data" extra overrides this, and 1 is also the fallback when that extra is
     * missing.
     */
    private int recordId = 1;
    private String hospitalName = "";

    /**
     * Kept in a field so the inner update callback can pass the same id to TeamMessageActivity.
     */
    private String teamId;

    /**
     * Handles the createTeam reply: on success the body's content is the new team id, otherwise
     * the server's description is shown as a toast.
     */
    private HttpRequestCallback teamCreateCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String result) {
            closeDialog();
            if (AppUtils.isResponseSuccess(result)) {
                Type type = new TypeToken<BaseResp<String>>() {
                }.getType();
                BaseResp<String> baseResp = new Gson().fromJson(result, type);
                teamId = baseResp.content;

                // The team name is "staff_", the doctor's user id, a space and the current user's
                // IM id, so doctor 42 and IM id "p7" give "staff_42 p7". The chat opens only after
                // this rename succeeds.
                NIMClient.getService(TeamService.class).updateTeam(teamId, TeamFieldEnum.Name, "staff_" + selectedDoctor.user + " " + UserSession.getUser().userImId).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        TeamMessageActivity.start(mContext, teamId, SessionHelper.getTeamCustomization(recordId, "" + selectedDoctor.user), null, null);
                    }

                    // On failure or exception the result is only logged: no chat opens, and the
                    // dialog was already closed above.
                    @Override
                    public void onFailed(int code) {
                        // 失败
                        LogUtils.logInfo("update error" + code);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        LogUtils.logInfo("update throwable" + throwable.getMessage());
                    }
                });
            } else
                showToast(AppUtils.getResponseDesc(result));
        }

        @Override
        protected void timeOut() {
            closeDialog();
        }
    };

    /**
     * First step of the load chain. The ids request is sent whether or not the list response
     * succeeded, so the second callback always gets a chance to close the dialog.
     */
    private HttpRequestCallback doctorListCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String result) {
            if (AppUtils.isResponseSuccess(result)) {
                // Doctor's field names are the JSON keys in lower case; string values are kept.
                Type type = new TypeToken<BaseArrayResp<Doctor>>() {
                }.getType();
                BaseArrayResp<Doctor> baseResp = new Gson().fromJson(result, type);
                otherDoctors = baseResp.content;
            }
            ApiRequests.getOperatedDoctors(recordId, myDoctorIdsCallback);
        }

        @Override
        protected void timeOut() {
            closeDialog();
        }
    };

    /**
     * Second step of the load chain. If the ids response fails, no grouping happens and every
     * doctor stays in the other list.
     */
    private HttpRequestCallback myDoctorIdsCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String result) {
            if (AppUtils.isResponseSuccess(result)) {
                Type type = new TypeToken<BaseArrayResp<Integer>>() {
                }.getType();
                BaseArrayResp<Integer> baseResp = new Gson().fromJson(result, type);
                myDoctorIds = baseResp.content;
                groupMyDoctors();
                // myDoctors is still the list object held by myDoctorAdapter, and setData makes
                // the adapter redraw it.
                myDoctorAdapter.setData(myDoctors);
            }
            otherDoctorAdapter.setData(otherDoctors);
            closeDialog();
        }
    };


    /**
     * For each id in order, scans otherDoctors and moves every doctor whose user equals that id
     * into myDoctors. For example, ids [5] with users [3,5,5] leave [3] in otherDoctors and put
     * both 5s in myDoctors. A repeated id matches nothing the second time, and myDoctors is
     * appended to, not cleared.
     */
    private void groupMyDoctors() {
        int otherDoctorCount = otherDoctors.size();
        for (int i = 0; i < myDoctorIds.size(); i++) {
            int doctorId = myDoctorIds.get(i);
            // otherDoctorCount and j step back on removal, so the next doctor is read at the same index
            // and the bound stays within the list.
            for (int j = 0; j < otherDoctorCount; j++) {
                Doctor doctor = otherDoctors.get(j);
                LogUtils.logInfo("doctorId" + doctor.user + "   " + doctor.id);
                if (doctor.user == doctorId) {
                    myDoctors.add(doctor);
                    otherDoctors.remove(j);
                    otherDoctorCount--;
                    j--;
                }
            }
        }
    }


    @Override
    protected void initView() {
        setStatusBar(true);

        // The record id selects both the doctor list and the linked ids, and it is sent again with
        // each team request.
        recordId = getIntent().getIntExtra("data", 1);
        hospitalName = getIntent().getStringExtra("hos_name");

        otherDoctorAdapter = new DoctorListAdapter(mContext, otherDoctors);
        myDoctorAdapter = new DoctorListAdapter(mContext, myDoctors);

        myDoctorList.setAdapter(myDoctorAdapter);
        otherDoctorList.setAdapter(otherDoctorAdapter);
        // The dialog stays up until myDoctorIdsCallback finishes or the list request times out.
        showDialog();
        // 加载数据
        ApiRequests.getDoctors(recordId, doctorListCallback);

    }

    @Override
    protected void initActionbar() {
        // Shows hospitalName, which initView reads from the "hos_name" extra.
        actionBar.setTitle(hospitalName);
    }


    @Override
    protected void initListener() {
        myDoctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list behind the tapped ListView, so each listener reads its
                // own list.
                selectedDoctor = myDoctors.get(position);
                showDialog();
                ApiRequests.createTeam(selectedDoctor.user, recordId, teamCreateCallback);
                // A second request for the same doctor, sent without a callback, so its result is
                // never checked here.
                ApiRequests.imConsultCreateTeam("" + selectedDoctor.user, recordId);
            }
        });
        otherDoctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDoctor = otherDoctors.get(position);
                showDialog();
                ApiRequests.createTeam(selectedDoctor.user, recordId, teamCreateCallback);
                ApiRequests.imConsultCreateTeam("" + selectedDoctor.user, recordId);
            }
        });
    }

    /**
     * Only delegates, and adds no reload when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
