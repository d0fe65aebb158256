/*
 * Screen that sets a new password for the phone number passed in its intent: it checks the
 * password locally, then sends it with that number to the reset API. On success it hides the
 * keyboard, shows a toast, opens the login screen with the number and finishes itself; on failure
 * it toasts the server's description.
 */
package com.evnevik.easypatient.password.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.KeyboardUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.DescribeEditView;
import com.evnevik.easypatient.login.activity.LoginActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.change_password_dev)
    private DescribeEditView passwordEdit;
    @ViewInject(R.id.change_length_error_tv)
    private TextView lengthErrorTv;
    @ViewInject(R.id.change_format_error_tv)
    private TextView formatErrorTv;
    /**
     * Read from the PHONE_NUMBER extra in initView and handed back under the same key to
     * LoginActivity; null if the extra is missing.
     */
    private String phoneNumber;

    private HttpRequestCallback requestCallback = new HttpRequestCallback(this) {
        @Override
        protected void requestOK(String result) {
            // Closes the dialog first so it is dismissed on both the success and the failure path.
            ResetPasswordActivity.this.closeDialog();
            if(AppUtils.isResponseSuccess(result)){
                //成功回到登录界面
                KeyboardUtils.hideKeyboardFocus(passwordEdit.getContentEt());
                ResetPasswordActivity.this.showToast(R.string.reset_password_ok);
                Intent intent = new Intent(ResetPasswordActivity.this.mContext, LoginActivity.class);
                intent.putExtra("PHONE_NUMBER", phoneNumber);
                ResetPasswordActivity.this.startActivity(intent);
                ResetPasswordActivity.this.finish();
            }else{
                ResetPasswordActivity.this.showToast(AppUtils.getResponseDesc(result));
            }
        }

        @Override
        protected void timeOut() {}
    };

    @Override
    protected void initActionbar() {}

    @Override
    protected void initListener() {}

    @Override
    protected void initView() {
        phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
    }

    @Event(value = R.id.change_sure_btn)
    private void make_sure(View v){
        // Both error labels are hidden before checking so only the errors of this attempt stay
        // shown.
        lengthErrorTv.setVisibility(View.GONE);
        formatErrorTv.setVisibility(View.GONE);
        String passWord = passwordEdit.getContent();
        // Code 2 shows the length label, 3 the format label and 4 both, and none of them sends a
        // request; every other code is taken as valid.
        switch (AppUtils.getPasswordErrorCode(passWord)){
            case 2:
                lengthErrorTv.setVisibility(View.VISIBLE);
                break;
            case 3:
                formatErrorTv.setVisibility(View.VISIBLE);
                break;
            case 4:
                lengthErrorTv.setVisibility(View.VISIBLE);
                formatErrorTv.setVisibility(View.VISIBLE);
                break;
            default:
                //检验成功，发起请求
                ApiRequests.forgetPasswordReset(phoneNumber, passWord, requestCallback);
                break;
        }
    }
}
