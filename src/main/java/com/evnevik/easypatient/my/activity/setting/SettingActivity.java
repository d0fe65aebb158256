/*
 * Settings screen that opens the profile, phone, password, linked-account and agreement screens,
 * clears the local message database after a confirmation, checks for app updates and logs out.
 * Each onResume shows a loading dialog and requests version info. The callback closes the dialog,
 * parses the response and compares the server versionCode with the installed one. It stores the
 * result in updateVersion and hasNewVersion, which the update click and showUpdateDialog read
 * later. Logout clears the session, the cached hospital selection and the token, logs out of
 * NetEase IM, finishes the activity stack and opens the login screen with the last phone number.
 */
package com.evnevik.easypatient.my.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.api.SessionCleaner;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.response.BaseResp;
import com.evnevik.easypatient.common.utils.ActivityStack;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.AppVersionUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.MyAlertDialog;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.my.activity.passwrod.ChangePasswordUseAuthActivity;
import com.evnevik.easypatient.my.activity.phone.BindPhoneActivity;
import com.evnevik.easypatient.my.response.UpdateVersion;
import com.evnevik.easypatient.register.activity.ProtocolActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;

import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    /**
     * Stays false until a successful version response has a higher code. Whenever it is true,
     * updateVersion has been set by the same callback, which showUpdateDialog relies on.
     */
    private boolean hasNewVersion = false;
    /**
     * Last parsed server version. It is passed whole to UpdateAppActivity when the user chooses to
     * download.
     */
    private UpdateVersion updateVersion;
    @ViewInject(R.id.set_check_update_tv)
    private TextView checkUpdateTv;

    @Event(R.id.data_layout)
    private void turnToUser(View v){
        startActivity(new Intent(mContext,UpdateMyDataActivity.class));
    }

    @Event(R.id.set_bind_phone)
    private void toBindPhone(View v){
        startActivity(new Intent(mContext,BindPhoneActivity.class));
    }

    @Event(R.id.set_password)
    private void toSetPassword(View v){
        startActivity(new Intent(mContext,ChangePasswordUseAuthActivity.class));
    }

    @Event(R.id.set_associated_account)
    private void toAssociatedAccount(View v){
        startActivity(new Intent(mContext,AssociatedAccountActivity.class));
    }

    @Event(R.id.set_clear_cach)
    private void clearCach(View v){
        // The left button only closes the dialog. Nothing is cleared unless the right button is
        // pressed.
        new MyAlertDialog(mContext).builder().setTitle(getResources().getString(R.string.alert_confirm_clear))
                .setMsg(getResources().getString(R.string.alert_clear_all_cach))
                .setLeftButton(getResources().getString(R.string.cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                })
                .setRightButton(getResources().getString(R.string.alert_clear_cach), new View.OnClickListener() {
                    // Only the NetEase IM message database is cleared here; the token and session
                    // are left as they are.
                    @Override
                    public void onClick(View v) {
                        // 清空本地消息记录
                        NIMClient.getService(MsgService.class).clearMsgDatabase(true);
                    }
                })
                .show();
    }

    /**
     * Overwrites the stored user token in Preferences; logout is its only caller.
     */
    private void clearToken(){
        // 清除缓存的用户token
        Preferences.saveUserToken("");

    }

    @Event(R.id.set_setting_update)
    private void update(View v){
        // hasNewVersion is set by the version callback. Before that callback succeeds, tapping
        // here reports the current version as newest.
        if (!hasNewVersion){
            showToast(R.string.current_is_newest);
        }else{
            showUpdateDialog();
        }
    }

    @Event(R.id.set_setting_agreement)
    private void toAgreement(View v){
        startActivity(new Intent(this, ProtocolActivity.class));
    }

    @Event(R.id.set_setting_exit)
    private void exit(View v){
        showExitDialog();
    }

    private void showExitDialog(){
        new MyAlertDialog(mContext).builder().setMsg(getString(R.string.whether_exit_app))
                .setTitle(getString(R.string.exit_app)).setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setRightButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the phone number is read from UserSession before clearUsers, so
                // it can still be handed to the login screen as the PHONE_NUMBER extra.
                SessionCleaner.clean();
                logout();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                String phone = UserSession.getUser().mobile;
                UserSession.clearUsers();
                HospitalCache.getInstance().clearSelection();
                intent.putExtra("PHONE_NUMBER", phone);
                // Finishes the activities tracked by ActivityStack before the login screen is
                // started.
                ActivityStack.getInstance().finishAll();
                startActivity(intent);
            }
        }).show();
    }
    
    private void showUpdateDialog(){
        // The update_msg format string takes versionName then versionMemo, in that order.
        String msg = String.format(getString(R.string.update_msg),updateVersion.versionName,updateVersion.versionMemo);
        new MyAlertDialog(mContext).builder().setMsg(msg)
                .setTitle(getString(R.string.new_app_avilable)).setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setRightButton(getString(R.string.download), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, UpdateAppActivity.class);
                // UpdateAppActivity reads this Parcelable back with getParcelableExtra("data").
                intent.putExtra("data", updateVersion);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Clears the cached token first, then logs out of the NetEase IM AuthService.
     */
    private void logout() {
        // 清除token并登出云信
        clearToken();
        NIMClient.getService(AuthService.class).logout();
    }

    @Override
    protected void initActionbar() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        // Sets the status bar through the BaseActivity helper.
        setStatusBar(true);
    }

    /**
     * Handles the version request started in onResume. Both requestOK and timeOut close the
     * loading dialog opened there.
     */
    private HttpRequestCallback versionRequest = new HttpRequestCallback(this){
        @Override
        protected void requestOK(String result){
            closeDialog();
            // An unsuccessful response leaves updateVersion, hasNewVersion and the label
            // unchanged.
            if (AppUtils.isResponseSuccess(result)) {
                Type type = new TypeToken<BaseResp<UpdateVersion>>() {
                }.getType();
                BaseResp<UpdateVersion> resp = new Gson().fromJson(result, type);
                updateVersion = resp.content;
                // versionCode arrives as a string and is parsed before comparing. For example,
                // server 12 and installed 11 gives 12 > 11, so the label becomes "版本" plus the
                // version name and hasNewVersion is true. Server 11 and installed 11 shows the
                // newest-version text.
                if (Integer.valueOf(updateVersion.versionCode) <= AppVersionUtils.getVersionCode(mContext)){
                    checkUpdateTv.setText(R.string.current_is_newest);
                    hasNewVersion = false;
                }else {
                    checkUpdateTv.setText("版本"+updateVersion.versionName);
                    hasNewVersion = true;
                }
            }

        }

        // On timeout the dialog opened in onResume is closed and hasNewVersion keeps its last
        // value.
        @Override
        protected void timeOut() {
            closeDialog();
        }
    };

    /**
     * onResume runs on every return to this screen, including coming back from a sub-screen, so
     * the version check and its loading dialog repeat each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showDialog();
        ApiRequests.getVersionInfo(versionRequest);
    }
}
