/*
 * Finishes a third-party login by binding a phone number to it. The intent extras "openid" and
 * "TYPE" name the external account and the login type. Pressing the code view's button checks the
 * phone and asks the server to send an SMS code. The next button sends the phone, the code, openId
 * and loginType together. On success the login response is saved to UserSession and the user is
 * logged in to IM with the new IM id; only after that does MainActivity open and this screen
 * finish. A loading dialog covers the bind and IM steps.
 */
package com.evnevik.easypatient.my.activity.phone;

import android.content.Intent;
import android.view.View;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.ImLogin;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.DescribeEditView;
import com.evnevik.easypatient.main.activity.MainActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Class description：第三方绑定手机号登录
 *
 */
@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {
    @ViewInject(R.id.bind_phone_num)
    private DescribeEditView phoneNumView;
    @ViewInject(R.id.bind_phone_code)
    private DescribeEditView codeView;

    private String phone;
    private String authCode;
    private String openId;
    private String loginType;

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {
        codeView.setAuthCallback(new DescribeEditView.SendAuthCallback() {
            @Override
            public void clickAuthOk() {
                if (!validatePhone()) {
                    return;
                }
                codeView.updateAuthTime();
                // This sends to the phone value saved by validatePhone, not to a second read of
                // the field.
                ApiRequests.oauthBindMobileSendSms(phone, sendCodeCallback);
            }

            @Override
            public String getPhone() {
                return phoneNumView.getContent();
            }
        });
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        openId = intent.getStringExtra("openid");
        loginType = intent.getStringExtra("TYPE");
    }

    @Event(value = R.id.phone_next)
    private void phone_next(View view) {
        // The bind reads the phone field again instead of using the phone field value, so it sends
        // whatever is typed now, even if it was never validated.
        showDialog();
        authCode = codeView.getContent();
        ApiRequests.oauthBindMobileLogin(phoneNumView.getContent(), authCode, openId, loginType, bindCallback);
    }

    /**
     * As well as returning the result, this stores the typed number in phone; error code 1 means
     * empty and 2 means badly formed, and any other code passes.
     */
    public boolean validatePhone() {
        phone = phoneNumView.getContent();
        switch (AppUtils.getPhoneErrorCode(phone)) {
            case 1:
                showToast(R.string.phone_empty);
                return false;
            case 2:
                showToast(R.string.phone_error);
                return false;
        }
        return true;
    }


    /**
     * Closes the dialog that the next button opened, which stays up through both the bind request
     * and the IM login.
     */
    private ImLogin.ImLoginCallback imLoginCallback = new ImLogin.ImLoginCallback() {
        @Override
        public void onSuccess() {
            closeDialog();
            showToast(R.string.login_ok);
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }

        @Override
        public void onError() {
            closeDialog();
            showToast(R.string.nim_server_error);
        }
    };

    private HttpRequestCallback sendCodeCallback = new HttpRequestCallback(mContext) {

        @Override
        protected void requestOK(String result) {
            if (AppUtils.isResponseSuccess(result)) {
                showToast(R.string.send_suth_code_ok);
                codeView.getContentEt().requestFocus();
            } else {
                // Only the failure branch closes the dialog and calls resetAuth so the user can
                // ask for a code again.
                closeDialog();
                showToast(AppUtils.getResponseDesc(result));
                codeView.resetAuth();
            }
        }
    };

    private HttpRequestCallback bindCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String result) {
            if (AppUtils.isResponseSuccess(result)) {
                UserSession.saveLoginResponse(result, "");
                LogUtils.logInfo("userIm:  " + UserSession.getUser().userImId);
                // The dialog stays open here; imLoginCallback closes it on success or on error.
                ImLogin.loginIm(mContext, UserSession.getUser().userImId, imLoginCallback);
            } else {
                closeDialog();
                showToast(AppUtils.getResponseDesc(result));
                codeView.resetAuth();
            }
        }
    };

}
