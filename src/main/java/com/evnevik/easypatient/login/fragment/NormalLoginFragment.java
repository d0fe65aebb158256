/*
 * Account-and-password login tab. The login button checks the phone, then the password, shows a
 * loading indicator and sends both to the server. A success response is stored in UserSession and
 * followed by an IM login with the returned IM id. Only when that also succeeds does the fragment
 * ask its LoginActivity to finish the login. A failed response, a timeout and an IM error each
 * hide the loading indicator and show a toast.
 */
package com.evnevik.easypatient.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.ImLogin;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.fragment.BaseFragment;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.DescribeEditView;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.password.activity.ForgetPasswordActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_normal_login)
public class NormalLoginFragment extends BaseFragment {

    @ViewInject(R.id.normal_phone)
    private DescribeEditView phoneEdit;
    @ViewInject(R.id.normal_password)
    private DescribeEditView passwordEdit;

    /**
     * Filled by checkPhone and checkPassword from the inputs and read by login and loginCallback,
     * so validation has to run before the request.
     */
    private String phone;
    private String password;

    public static NormalLoginFragment newInstance() {
        Bundle bundle = new Bundle();
        NormalLoginFragment fragment = new NormalLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Event(R.id.normal_login)
    private void login(View view) {
        // Short-circuit: when the phone fails, only its toast is shown and the password is neither
        // read nor checked.
        if (checkPhone() && checkPassword()) {
            showLoading();
            ApiRequests.login(phone, password,loginCallback);
        }

    }

    /**
     * Handles the server login response; only a success moves on to the IM login, and the loading
     * indicator stays up until the IM result.
     */
    private HttpRequestCallback loginCallback = new HttpRequestCallback(mContext,false) {
        @Override
        protected void requestOK(String jsonStr) {
            if (AppUtils.isResponseSuccess(jsonStr)) {
                // The second value stored here is the password, while QuickLoginFragment passes an
                // empty string and WelcomeActivity passes the mobile.
                UserSession.saveLoginResponse(jsonStr,password);
                LogUtils.logInfo("userIm:  "+ UserSession.getUser().userImId);
                ImLogin.loginIm(mContext, UserSession.getUser().userImId, imCallback);
            } else {
                hideLoading();
                // Shows the server's own description of the failure instead of a fixed message.
                showToast(AppUtils.getResponseDesc(jsonStr));
            }
        }

        @Override
        protected void timeOut() {
            hideLoading();
            showToast(R.string.login_fail);
        }
    };

    private ImLogin.ImLoginCallback imCallback = new ImLogin.ImLoginCallback() {
        @Override
        public void onSuccess() {
            // The cast on the next line expects this fragment to be hosted by LoginActivity, where
            // initView adds it.
            hideLoading();
            ((LoginActivity)getActivity()).onLoginSuccess();
        }

        @Override
        public void onError() {
            hideLoading();
            // The server session saved before the IM login stays stored; only a toast is shown.
            showToast(R.string.nim_server_error);
        }
    };

    @Event(R.id.normal_forget)
    private void toForget(View view) {
        startActivity(new Intent(mContext, ForgetPasswordActivity.class));
    }

    /**
     * Maps the phone code: 1 shows the empty-phone toast, 2 the invalid-phone toast, and any other
     * code counts as valid.
     */
    public boolean checkPhone() {
        boolean isOk = true;
        phone = phoneEdit.getContent();

        switch (AppUtils.getPhoneErrorCode(phone)) {
            case 1:
                showToast(R.string.phone_empty);
                isOk = false;
                break;
            case 2:
                showToast(R.string.phone_error);
                isOk = false;
                break;
        }
        return isOk;
    }

    public boolean checkPassword() {
        boolean isOk = true;
        password = passwordEdit.getContent();

        // Codes 2, 3 and 4 all show the same password toast; any other code is treated as valid.
        switch (AppUtils.getPasswordErrorCode(password)) {
            case 2:
            case 3:
            case 4:
                showToast(R.string.password_error);
                isOk = false;
                break;
        }
        return isOk;
    }
}
