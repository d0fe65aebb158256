/*
 * Holds a new phone number field and an SMS code field. Pressing the code view's button validates
 * the number and, if it passes, starts the code view's timer; the complete button just closes the
 * screen.
 */
package com.evnevik.easypatient.my.activity.phone;

import android.view.View;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.view.DescribeEditView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Class description：修改手机号
 *
 */
@ContentView(R.layout.activity_change_phone)
public class ChangePhoneActivity extends BaseActivity implements DescribeEditView.SendAuthCallback {

    @ViewInject(R.id.change_phone_num)
    private DescribeEditView phoneView;
    @ViewInject(R.id.change_phone_code)
    private DescribeEditView codeView;

    private String phone;

    @Override
    protected void initListener() {
        codeView.setAuthCallback(this);
    }

    @Override
    protected void initView() {

    }

    @Event(value = R.id.change_phone_complete)
    private void complete(View view){

        finish();
    }

    @Override
    protected void initActionbar() {

    }

    /**
     * Stores the typed number in phone and shows a toast for code 1 (empty) or 2 (badly formed);
     * any other code returns true.
     */
    public boolean validatePhone(){
        phone = phoneView.getContent();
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

    @Override
    public void clickAuthOk() {
        // An invalid number leaves the timer off, so the button stays ready for another try.
        if (validatePhone()) {
            codeView.updateAuthTime();
        }
    }

    @Override
    public String getPhone() {
        // Returns the live field text, not the phone value saved by validatePhone.
        return phoneView.getContent();
    }
}
