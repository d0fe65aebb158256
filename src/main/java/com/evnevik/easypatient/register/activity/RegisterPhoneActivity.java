/*
 * Registers a new account by phone and then signs straight in. The send-code control checks the
 * phone and requests an SMS. The register button checks phone, code and password, shows the
 * loading dialog and starts a chain of calls: verifyCallback sends registerUser, registerCallback
 * saves the session and starts the IM login, and imCallback opens hospital selection. The single
 * loading dialog stays up along the whole chain. Each failure branch closes it and shows a toast,
 * and the final success closes it as well. The phone, code and password fields are filled by the
 * check methods and read by every later step.
 */
package com.evnevik.easypatient.register.activity;

import android.content.Intent;
import android.text.InputType;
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
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.hospital.activity.RegisterAllHospitalActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 手机号注册：验证码校验通过后注册，注册成功即登录，再去选择关联的医院
 */
@ContentView(R.layout.activity_register_phone)
public class RegisterPhoneActivity extends BaseActivity {

    /**
     * accountType sent with the registration code request.
     */
    private static final String ACCOUNT_TYPE = "1";

    @ViewInject(R.id.register_phone_ma)
    private MyActionbar actionbar;
    @ViewInject(R.id.register_phone_dev)
    private DescribeEditView phoneEdit;
    @ViewInject(R.id.register_code_dev)
    private DescribeEditView codeEdit;
    @ViewInject(R.id.register_password_dev)
    private DescribeEditView passwordEdit;
    @ViewInject(R.id.register_name_dev)
    private DescribeEditView nameEdit;

    private String phone;
    private String code;
    private String password;

    @Override
    protected void initActionbar() {
        actionbar.setTitle(R.string.register);
    }

    @Override
    protected void initListener() {
        codeEdit.setAuthCallback(new DescribeEditView.SendAuthCallback() {
            @Override
            public void clickAuthOk() {
                // The countdown starts before the request is sent; sendCodeCallback resets it if
                // sending fails.
                if (checkPhone()) {
                    codeEdit.updateAuthTime();
                    ApiRequests.sendSms(phone, ACCOUNT_TYPE, sendCodeCallback);
                }
            }

            @Override
            public String getPhone() {
                // Returns the unchecked text of the phone box.
                return phoneEdit.getContent();
            }
        });
    }

    @Override
    protected void initView() {
        // The password variation applies only together with the text class, so both flags are set
        // to mask the typed characters.
        passwordEdit.getContentEt().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Event(R.id.register_btn)
    private void register(View view) {
        // Checks run in this order and stop at the first failure, so at most one toast appears.
        // Each passing check also stores its field for the requests that follow.
        if (checkPhone() && checkCode() && checkPassword()) {
            showDialog();
            // The code is verified first; registerUser is sent only when it passes.
            ApiRequests.registerVerify(phone, code, password, verifyCallback);
        }
    }

    public boolean checkPhone() {
        boolean isOk = true;
        // This value is sent by both the SMS request and the registration requests.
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

    public boolean checkCode() {
        boolean isOk = true;
        code = codeEdit.getContent();

        switch (AppUtils.getCodeErrorCode(code)) {
            case 5:
                showToast(R.string.auth_error);
                isOk = false;
                break;
            case 6:
                showToast(R.string.auth_empty);
                isOk = false;
                break;
        }
        return isOk;
    }

    public boolean checkPassword() {
        boolean isOk = true;
        password = passwordEdit.getContent();

        // Per AppUtilsTest, "abc12" (too short) gives 2, "abc123!" (bad character) gives 3 and
        // "ab!" (both) gives 4. All three share one toast. Codes not listed here pass.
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

    /**
     * On failure the countdown that clickAuthOk started is reset. On success focus moves to the
     * code box.
     */
    private HttpRequestCallback sendCodeCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String jsonStr) {
            if (AppUtils.isResponseSuccess(jsonStr)) {
                showToast(R.string.send_suth_code_ok);
                codeEdit.getContentEt().requestFocus();
            } else {
                showToast(AppUtils.getResponseDesc(jsonStr));
                codeEdit.resetAuth();
            }
        }
    };

    private HttpRequestCallback verifyCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String jsonStr) {
            // The dialog stays open on success because the registration request follows
            // immediately. The display name is read from nameEdit at this moment and is not
            // checked.
            if (AppUtils.isResponseSuccess(jsonStr)) {
                ApiRequests.registerUser(phone, code, password, nameEdit.getContent(), registerCallback);
            } else {
                closeDialog();
                showToast(AppUtils.getResponseDesc(jsonStr));
            }
        }
    };

    private HttpRequestCallback registerCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String jsonStr) {
            if (AppUtils.isResponseSuccess(jsonStr)) {
                // The reply has the login shape; the session must be saved first, because the IM
                // login reads userImId from it.
                UserSession.saveLoginResponse(jsonStr, password);
                LogUtils.logInfo("userIm:  " + UserSession.getUser().userImId);
                ImLogin.loginIm(mContext, UserSession.getUser().userImId, imCallback);
            } else {
                // The dialog opened in register is closed on each failure branch, since no later
                // step will close it.
                closeDialog();
                showToast(AppUtils.getResponseDesc(jsonStr));
            }
        }
    };

    /**
     * Reached only after the session has been saved. So when onError fires, the account exists and
     * the session is stored, but the screen stays open with a toast.
     */
    private ImLogin.ImLoginCallback imCallback = new ImLogin.ImLoginCallback() {
        @Override
        public void onSuccess() {
            closeDialog();
            showToast(R.string.login_ok);
            Intent intent = new Intent(mContext, RegisterAllHospitalActivity.class);
            // Phone and password are passed on explicitly, alongside the saved session.
            intent.putExtra("PHONE_NUMBER", phone);
            intent.putExtra("PASSWORD", password);
            startActivity(intent);
            // Closing this screen keeps Back from returning to a registration that has already
            // finished.
            finish();
        }

        @Override
        public void onError() {
            closeDialog();
            showToast(R.string.nim_server_error);
        }
    };
}
