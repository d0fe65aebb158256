/*
 * Shows one hospital's profile. The hospital id arrives as the "hos_id" intent extra, and each
 * onResume fetches the company info through ApiRequests while a progress dialog is shown. The
 * callback parses the JSON into a Hospital and binds its logo, name, address and description into
 * the injected views. Two pieces of state link these steps: hospitalYxId, set in initView, and
 * hospital, set by the callback just before bindHospital reads it.
 */
package com.evnevik.easypatient.hospital.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.FadingScrollView;
import com.evnevik.easypatient.main.bean.Hospital;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.common.ui.imageview.HeadImageView;

import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述：医院信息
 */
@ContentView(R.layout.activity_hospital_data)
public class HospitalDataActivity extends BaseActivity {

    /**
     * Read from the "hos_id" extra in initView and sent unchanged as the key of the company info
     * query.
     */
    private String hospitalYxId;
    @ViewInject(R.id.message_hospital_civ)
    private HeadImageView headImage;        // 医院头像

    @ViewInject(R.id.message_hospital_name_tv)
    private TextView nameText;           // 医院名称

    @ViewInject(R.id.message_hospital_address_tv)
    private TextView addressText;           // 医院详细地址

    @ViewInject(R.id.message_hospital_detail_tv)
    private TextView memoText;            // 医院详细信息

    @ViewInject(R.id.scroll_layout)
    private FadingScrollView scrollView;

    @ViewInject(R.id.action_ll)
    private LinearLayout actionLayout;

    @ViewInject(R.id.head_bg)
    private ImageView headBackground;
    private Hospital hospital;

    @Override
    protected void initStatusBar() {
        AppUtils.setTransparentStatusBar(this);
        AppUtils.setMiuiStatusBarDarkMode(this.getWindow(),false);
        AppUtils.setMeizuStatusBarDarkIcon(this.getWindow(),false);
        // Fills the @ViewInject fields, which stay null until this runs, so it has to come before
        // initView touches scrollView or actionLayout.
        x.view().inject(this);
    }

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initView() {
        hospitalYxId = getIntent().getStringExtra("hos_id");
        scrollView.setFadingView(actionLayout);
        scrollView.setFadingHeightView(actionLayout);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this page reloads the data. The callback closes
        // the dialog on both its success and timeout paths.
        showDialog();
        ApiRequests.getCompanyInfo(hospitalYxId, requestCallback);
    }

    private HttpRequestCallback requestCallback = new HttpRequestCallback(this, false) {
        @Override
        protected void requestOK(String response) {
            if (AppUtils.isResponseSuccess(response)) {
                // The TypeToken keeps the generic type, so Gson fills content as a Hospital rather
                // than as a raw map.
                Type type = new TypeToken<BaseResp<Hospital>>() {
                }.getType();
                BaseResp<Hospital> baseResp = new Gson().fromJson(response, type);
                hospital = baseResp.content;
                bindHospital();
            } else {
                showToast(R.string.query_fail);
            }
            closeDialog();
        }

        @Override
        protected void timeOut() {
            closeDialog();
        }
    };

    private void bindHospital() {
        // logo is a server-relative path, so it is prefixed with AppConfig.serverUrl. The same
        // image fills both the round head and the header background, and each falls back to the
        // default hospital icon.
        AppUtils.displayImageWithPlaceholder(AppConfig.serverUrl + hospital.logo, headImage, R.drawable.icon_hospital_default);
        AppUtils.displayImageWithPlaceholder(AppConfig.serverUrl + hospital.logo, headBackground, R.drawable.icon_hospital_default);
        nameText.setText(hospital.companyName);
        // Null or empty parts become empty strings. For example, an areaAddress of "North
        // District" with a null address shows "North District" rather than "North Districtnull".
        addressText.setText((AppUtils.isEmptyOrNull(hospital.areaAddress)?"":hospital.areaAddress)+(AppUtils.isEmptyOrNull(hospital.address)?"":hospital.address));
        memoText.setText(hospital.memo);
    }
}
