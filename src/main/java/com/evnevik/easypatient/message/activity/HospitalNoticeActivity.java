/*
 * Lists a hospital's messages to the patient and lets them start a chat with the doctor named on a
 * notice. The hospital id arrives as a decimal string extra, and the list reloads from the server
 * on every resume. Contacting a doctor asks the server for a team id and renames that IM team
 * after the staff id and the user's IM id. Only after the rename succeeds does the team chat open.
 * History mode changes the title and hides the shortcut to the hospital detail page.
 */
package com.evnevik.easypatient.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.response.BaseArrayResp;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.message.adapter.HospitalNoticeAdapter;
import com.evnevik.easypatient.message.bean.HospitalNotice;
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
 * 功能描述：医院消息通知
 */
@ContentView(R.layout.activity_hospital_notice)
public class HospitalNoticeActivity extends BaseActivity implements HospitalNoticeAdapter.NoticeActionListener {
    @ViewInject(R.id.hospital_notice_ma)
    MyActionbar actionbar;
    @ViewInject(R.id.hospital_notice_lv)
    ListView noticeList;

    private long hospitalId;
    private HospitalNoticeAdapter adapter;
    private ArrayList<HospitalNotice> notices = new ArrayList<>();
    private boolean showHistory = false;
    private String teamId;
    private HospitalNotice selectedNotice;
    /**
     * Replaces notices with the parsed list and gives that same list to the adapter, so the
     * positions the adapter reports index notices directly.
     */
    private HttpRequestCallback noticesCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String resp) {
            closeDialog();
            if (AppUtils.isResponseSuccess(resp)) {
                Type type = new TypeToken<BaseArrayResp<HospitalNotice>>() {}.getType();
                BaseArrayResp<HospitalNotice> noticesResp = new Gson().fromJson(resp, type);
                notices = noticesResp.content;
                adapter.setData(notices);
            } else {
                showToast(AppUtils.getResponseDesc(resp));
            }
        }
    };
    /**
     * Relies on selectedNotice, which onContactDoctorClick sets before sending the request.
     */
    private HttpRequestCallback teamCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String resp) {
            closeDialog();
            if (AppUtils.isResponseSuccess(resp)) {
                Type type = new TypeToken<BaseResp<String>>() {}.getType();
                BaseResp<String> teamResp = new Gson().fromJson(resp, type);
                teamId = teamResp.content;

                // For primaryStaffId 12 the team is named "staff_12" followed by a space and the
                // user's IM id. The chat starts only from onSuccess, using the hospital id and the
                // staff id to customise it.
                NIMClient.getService(TeamService.class).updateTeam(teamId,
                        TeamFieldEnum.Name, "staff_" + selectedNotice.primaryStaffId
                                + " " + UserSession.getUser().userImId).setCallback(
                        new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                TeamMessageActivity.start(mContext, teamId,
                                        SessionHelper.getTeamCustomization(hospitalId,
                                                selectedNotice.primaryStaffId+""), null, null);
                            }

                            // On rename failure or exception the cause is only logged. The dialog
                            // is already closed and no chat opens.
                            @Override
                            public void onFailed(int code) {
                                LogUtils.logInfo("update error"+code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                LogUtils.logInfo("update throwable"+exception.getMessage());
                            }
                        }
                );
            } else {
                showToast(AppUtils.getResponseDesc(resp));
            }
        }
    };

    @Override
    protected void initActionbar() {
        // History mode hides the right button. Otherwise the button opens the detail page of the
        // cached hospital with this id, under the "data" key HospitalDetailActivity reads.
        if (showHistory) {
            setStatusBar(false);
            actionbar.setTitle(R.string.history_message);
            actionbar.setRightBtnVisible(View.INVISIBLE);
        } else {
            actionbar.setRightBtnImg(R.drawable.icon_keyboard, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HospitalDetailActivity.class);
                    intent.putExtra("data", HospitalCache.getInstance().findHospitalById(hospitalId));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        actionbar.setBackImgRes(R.drawable.ic_back);

        // The extra must be a decimal string; HospitalDetailActivity sends "" plus the id.
        // Long.valueOf throws on anything else.
        hospitalId = Long.valueOf(getIntent().getStringExtra("hospital"));
        LogUtils.logInfo("HospitalNoticeActivity hospitalId  " + hospitalId);
        showHistory = getIntent().getBooleanExtra("ishistory", false);
        // This activity is the adapter's listener for the "known" and "contact doctor" actions.
        adapter = new HospitalNoticeAdapter(mContext, notices, this);
        noticeList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the list stays current. noticesCallback closes the dialog.
        showDialog();
        ApiRequests.getUserMsgSendedList(hospitalId + "", noticesCallback);
    }

    /**
     * Closes the screen whichever notice was acknowledged.
     */
    @Override
    public void onKnownClick(int position) {
        finish();
    }

    @Override
    public void onContactDoctorClick(int position) {
        // The notice is kept for teamCallback. Only createTeam reports back; imConsultCreateTeam
        // is sent without a callback and its result is not read here.
        selectedNotice = notices.get(position);
        showDialog();

        ApiRequests.createTeam(Long.valueOf(selectedNotice.primaryStaffId), hospitalId, teamCallback);
        ApiRequests.imConsultCreateTeam(selectedNotice.primaryStaffId,hospitalId);
    }
}
