/*
 * Runs the first half of password recovery: it checks the phone number and the six-digit SMS code,
 * then hands over to the reset screen. Tapping the send-code control on codeEdit checks the phone,
 * starts the countdown and requests an SMS; sendCodeCallback either moves focus to the code box or
 * restarts the countdown. The next button checks both fields, shows the loading dialog and asks
 * the server to verify the pair. The phone and code fields are written by checkPhone and
 * checkCode, and the callbacks read them later.
 */
package com.evnevik.easypatient.password.activity;

import android.content.Intent;
import android.view.View;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.DescribeEditView;
import com.evnevik.easypatient.common.view.MyActionbar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码：短信验证码校验通过后去设置新密码
 */
@ContentView(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.forget_password_ma)
    private MyActionbar actionbar;
    @ViewInject(R.id.forget_phone_dev)
    private DescribeEditView phoneEdit;
    @ViewInject(R.id.forget_code_dev)
    private DescribeEditView codeEdit;

    private String phone;
    private String code;

    @Override
    protected void initActionbar() {
        actionbar.setTitle(R.string.forget_password_title);
    }

    @Override
    protected void initListener() {
        codeEdit.setAuthCallback(new DescribeEditView.SendAuthCallback() {
            @Override
            public void clickAuthOk() {
                // The countdown starts only after the phone passes its check, so an empty or
                // malformed number shows a toast and sends nothing.
                if (checkPhone()) {
                    codeEdit.updateAuthTime();
                    ApiRequests.sendForgetPasswordSms(phone, sendCodeCallback);
                }
            }

            @Override
            public String getPhone() {
                // Returns the raw, unchecked text of the phone box.
                return phoneEdit.getContent();
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Event(R.id.forget_next_btn)
    private void next(View view) {
        // The && stops at the first failing check, so only one toast shows. An empty code is not
        // reported while the phone is still wrong.
        if (checkPhone() && checkCode()) {
            showDialog();
            ApiRequests.forgetPasswordSendSmsVerify(phone, code, verifyCallback);
        }
    }

    /**
     * Besides returning the result, this stores the text in the phone field, which the request and
     * verifyCallback then use.
     */
    public boolean checkPhone() {
        boolean isOk = true;
        phone = phoneEdit.getContent();

        // Any code other than 1 or 2 passes. For example, AppUtilsTest expects "13800138000" to
        // give 0, while null or "" give 1.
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

        // Per AppUtilsTest, "123456" gives 0 and passes, "12345" or "1234567" give 5, and null or
        // "" give 6.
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

    /**
     * Only server answers that reach requestOK are handled here. Other outcomes go through
     * HttpRequestCallback's own handling.
     */
    private HttpRequestCallback sendCodeCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String jsonStr) {
            if (AppUtils.isResponseSuccess(jsonStr)) {
                showToast(R.string.send_suth_code_ok);
                codeEdit.getContentEt().requestFocus();
            } else {
                showToast(AppUtils.getResponseDesc(jsonStr));
                // Restarts the countdown started in clickAuthOk, so the user can ask for a new
                // code straight away.
                codeEdit.resetAuth();
            }
        }
    };

    private HttpRequestCallback verifyCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String jsonStr) {
            // Closed before branching, so the dialog shown by next disappears on both outcomes.
            closeDialog();
            if (AppUtils.isResponseSuccess(jsonStr)) {
                // The reset screen sends the new password for this phone and then returns to
                // login, so this screen is closed.
                Intent intent = new Intent(mContext, ResetPasswordActivity.class);
                // The number passed on is the last one checkPhone read.
                intent.putExtra("PHONE_NUMBER", phone);
                startActivity(intent);
                finish();
            } else {
                showToast(AppUtils.getResponseDesc(jsonStr));
            }
        }
    };
}
