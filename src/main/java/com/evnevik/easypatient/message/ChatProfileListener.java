package com.evnevik.easypatient.message;

import android.content.Context;
import android.content.Intent;

import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.bean.DoctorDetail;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.hospital.activity.HospitalDataActivity;
import com.evnevik.easypatient.message.activity.DoctorDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.session.SessionEventListener;

/**
 * 聊天中点击成员头像：医生（staff_）打开医生资料，医院（company_admin_）打开医院信息
 */
public class ChatProfileListener implements SessionEventListener {

    @Override
    public void onAvatarClicked(final Context context, String account) {
        if (account.startsWith("staff_")) {
            ApiRequests.getStaffDetailInfo(account, new HttpRequestCallback(context) {
                @Override
                protected void requestOK(String result) {
                    if (AppUtils.isResponseSuccess(result)) {
                        BaseResp<DoctorDetail> resp = new Gson().fromJson(result, new TypeToken<BaseResp<DoctorDetail>>() {}.getType());
                        context.startActivity(new Intent(context, DoctorDetailActivity.class).putExtra("data", resp.content));
                    } else {
                        AppUtils.showToastText(AppUtils.getResponseDesc(result));
                    }
                }
            });
        } else if (account.startsWith("company_admin_")) {
            context.startActivity(new Intent(context, HospitalDataActivity.class).putExtra("hos_id", account));
        }
    }
}
