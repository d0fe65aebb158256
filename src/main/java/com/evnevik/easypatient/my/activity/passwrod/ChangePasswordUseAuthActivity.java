/*
 * Changes the password of the signed-in user after confirming an SMS code sent to the mobile
 * number in UserSession. On the first resume a code is sent and the code view's timer starts, and
 * the code view's resend button repeats this through clickAuthOk. The submit button checks the
 * code and the new password locally before calling mobileReset. Two callbacks handle the replies:
 * one for sending the code and one for the reset, which shows a toast and closes the screen on
 * success.
 */
package com.evnevik.easypatient.my.activity.passwrod;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.DescribeEditView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Class description：修改密码
 *
 */
@ContentView(R.layout.activity_change_password_use_auth)
public class ChangePasswordUseAuthActivity extends BaseActivity implements DescribeEditView.SendAuthCallback {
    @ViewInject(R.id.my_phone_tv)                   private TextView                  phoneText;
    @ViewInject(R.id.my_passwd_auth_new_dev)        private DescribeEditView          newPasswordView;
    @ViewInject(R.id.my_passwd_auth_dev)            private DescribeEditView          authCodeView;
    /**
     * Kept only in this instance; if the activity is recreated it starts false again and another
     * code is sent.
     */
    private boolean codeSent;

    @Event(value = R.id.my_passwd_auth_btn)
    private void makeSure(View view) {
        String authCode = authCodeView.getContent();
        if (TextUtils.isEmpty(authCode)) {
            showToast(R.string.auth_empty);
            return;
        }
        // Only a length of exactly six passes, so "12345" gets auth_error; the characters
        // themselves are not checked here.
        if (authCode.length() != 6) {
            showToast(R.string.auth_error);
            return;
        }
        String password = newPasswordView.getContent();
        // Codes 1 to 4 stop the submit, with 1 meaning empty and 2 to 4 sharing one message; any
        // other code, such as 0, falls through to the request.
        switch (AppUtils.getPasswordErrorCode(password)) {
            case 1:
                showToast(R.string.my_passwd_new_empty);
                return;
            case 2:
            case 3:
            case 4:
                showToast(R.string.my_passwd_new_error);
                return;
        }
        // The dialog is closed by changePasswordCallback, both in timeOut and in requestOK.
        showDialog();
        ApiRequests.mobileReset(authCode, password, changePasswordCallback);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setStatusBar(true);
        // Builds the prompt by putting the user's mobile number between two string resources.
        phoneText.setText(getString(R.string.auth_send) + UserSession.getUser().mobile + getString(R.string.auth_phone));
        authCodeView.setAuthCallback(this);
    }

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A code is sent on the first resume only, so coming back to this screen (say, from the
        // SMS) keeps the code and the countdown.
        if (codeSent) return;
        codeSent = true;
        // The timer starts before the request is sent, and the failure branch of sendCodeCallback
        // calls resetAuth to undo it.
        authCodeView.updateAuthTime();
        ApiRequests.resetPasswordSendSms(UserSession.getUser().mobile, sendCodeCallback);
    }

    @Override
    public void clickAuthOk() {
        authCodeView.updateAuthTime();
        ApiRequests.resetPasswordSendSms(UserSession.getUser().mobile, sendCodeCallback);
    }

    @Override
    public String getPhone() {
        return UserSession.getUser().mobile;
    }

    private HttpRequestCallback sendCodeCallback = new HttpRequestCallback(this) {
        @Override
        protected void timeOut() {

        }

        @Override
        protected void requestOK(String result) {
            closeDialog();
            if (AppUtils.isResponseSuccess(result)) {
                authCodeView.getContentEt().requestFocus();
            } else {
                switch (AppUtils.getResponseCode(result)) {
                    // Response code 12001 is ignored: no toast is shown and the timer keeps
                    // running.
                    case 12001:
                        break;
                    default:
                        showToast(AppUtils.getResponseDesc(result));
                        authCodeView.resetAuth();
                        break;
                }
            }
        }
    };

    private HttpRequestCallback changePasswordCallback = new HttpRequestCallback(this) {
        @Override
        protected void timeOut() {
            closeDialog();
        }

        @Override
        protected void requestOK(String result) {
            closeDialog();
            if (AppUtils.isResponseSuccess(result)) {
                showToast(R.string.my_passwd_change_ok);
                // The screen goes back and then calls finish, so it closes even if back handling
                // does not.
                onBackPressed();
                finish();

            } else {
                showToast(AppUtils.getResponseDesc(result));
            }
        }
    };
}
