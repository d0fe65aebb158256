/*
 * Phone-and-SMS-code login tab that also offers WeChat and QQ login through UMeng. The code button
 * inside verifyEdit checks the phone, starts its countdown and requests an SMS, and the login
 * button checks phone and code and posts them to the SMS login endpoint. For WeChat or QQ a
 * confirmation dialog comes first. The UMeng platform info is then fetched, and its openid is sent
 * to the OAuth login with platform type "1" for WeChat or "2" for QQ. Every successful server
 * login is stored in UserSession and followed by an IM login that, on success, hands control to
 * LoginActivity.onLoginSuccess.
 */
package com.evnevik.easypatient.login.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.ApiRequests;
import com.evnevik.easypatient.common.api.ImLogin;
import com.evnevik.easypatient.common.api.UserSession;
import com.evnevik.easypatient.common.fragment.BaseFragment;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.common.utils.HttpRequestCallback;
import com.evnevik.easypatient.common.view.DescribeEditView;
import com.evnevik.easypatient.common.view.MyAlertDialog;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.evnevik.easypatient.my.activity.phone.BindPhoneActivity;
import com.evnevik.easypatient.register.activity.ProtocolActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_quick_login)
public class QuickLoginFragment extends BaseFragment {

    @ViewInject(R.id.quick_phone)
    private DescribeEditView phoneEdit;
    @ViewInject(R.id.quick_verify)
    private DescribeEditView verifyEdit;
    @ViewInject(R.id.quick_attention)
    private TextView attentionText;
    private ProgressDialog progressDialog;

    /**
     * phone and verifyCode are set by the check methods just before the SMS login; shareMedia and
     * openId are set in authListener.onComplete and read later by thirdLoginCallback.
     */
    private String phone;
    private String verifyCode;
    private SHARE_MEDIA shareMedia;
    private String openId;

    public static QuickLoginFragment newInstance() {
        Bundle bundle = new Bundle();
        QuickLoginFragment fragment = new QuickLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        progressDialog = new ProgressDialog(mContext);
        SpannableString attentionSpannable = new SpannableString(getString(R.string.privacy_policy));
        // The span ends at length - 1, exclusive, so the last character keeps the default colour;
        // for a 10-character text, indices 0 to 8 are pink.
        attentionSpannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.main_color_pink)), 0, attentionSpannable.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // append keeps whatever text the view already has and adds the coloured policy text after
        // it.
        attentionText.append(attentionSpannable);
    }

    @Override
    protected void initListener() {
        verifyEdit.setAuthCallback(new DescribeEditView.SendAuthCallback() {
            @Override
            public void clickAuthOk() {
                // The countdown and SMS request start only for a phone that passes checkPhone; a
                // failed send restores the button through resetAuth in sendCodeCallback.
                if(checkPhone()){
                    verifyEdit.updateAuthTime();
                    // Reads phoneEdit again instead of the phone field, though both come from the
                    // same getContent call.
                    ApiRequests.mobileLoginSendSms(phoneEdit.getContent(), sendCodeCallback);
                }
            }

            @Override
            public String getPhone() {
                // Lets the edit view ask for the current phone input when it needs it.
                return phoneEdit.getContent();
            }
        });
    }

    @Event(R.id.quick_login)
    private void login(View view) {
        // Short-circuit as in the other tab: the code is checked only after the phone passes.
        if (checkPhone() && checkVerifyCode()) {
            showLoading();
            // The loading indicator shown here is hidden by quickLoginCallback on failure or by
            // imCallback after the IM login.
            ApiRequests.mobileSmsLogin(phone, verifyCode,quickLoginCallback);
        }
    }

    @Event(R.id.quick_protocol)
    private void toProtocol(View view) {
        startActivity(new Intent(mContext, ProtocolActivity.class));
    }

    @Event(R.id.quick_wx)
    private void wxLogin(View view) {
        showAuthDialog(SHARE_MEDIA.WEIXIN);
    }

    @Event(R.id.quick_qq)
    private void qqLogin(View view) {
        showAuthDialog(SHARE_MEDIA.QQ);
    }

    private void showAuthDialog(final SHARE_MEDIA share_media) {
        // WEIXIN is shown as 微信; any other platform, here only QQ, is shown as QQ.
        String msg = String.format(getString(R.string.whether_auth_qq_wx_login), share_media == SHARE_MEDIA.WEIXIN ? "微信" : "QQ");
        new MyAlertDialog(mContext)
                .builder()
                .setMsg(msg)
                .setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setRightButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming fetches the user's info from the chosen platform, and the
                        // result arrives in authListener.
                        UMShareAPI.get(mContext).getPlatformInfo(mContext, share_media, authListener);
                    }
                })
                .show();
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // Stores the platform and openid in fields first, because thirdLoginCallback needs them
        // after the server replies.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String text = "";
            // only the keys are logged, the values hold tokens
            for (String key : data.keySet()) {
                text += key + "\n";
            }
            shareMedia = platform;
            // openid is the key read for both WeChat and QQ; Map.get returns null if the platform
            // did not return it.
            openId = data.get("openid");
            LogUtils.logInfo(text);
            showLoading();
            // Platform type for the server: WEIXIN maps to "1", anything else to "2". The same
            // mapping is used for the binding extra and for saveOpenId.
            ApiRequests.oauthLogin(openId, shareMedia == SHARE_MEDIA.WEIXIN ? "1" : "2",thirdLoginCallback);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // No loading indicator was shown before authorization, so nothing needs hiding on this
            // path or on cancel.
            showToast("授权失败,请稍后重试\n" + t.getMessage());
            LogUtils.logInfo(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("取消授权");
        }
    };

    /**
     * Same code mapping as NormalLoginFragment: 1 means empty, 2 means invalid, anything else is
     * valid; it also stores the phone that login sends.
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

    public boolean checkVerifyCode() {
        boolean isOk = true;
        verifyCode = verifyEdit.getContent();

        // Code 5 shows the wrong-code toast and 6 the empty-code toast; any other result passes.
        switch (AppUtils.getCodeErrorCode(verifyCode)) {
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
     * A successful send only shows a toast and moves focus to the code field. A failed send shows
     * the server's message and resets the countdown so a new code can be requested.
     */
    private HttpRequestCallback sendCodeCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String jsonStr) {
            if (AppUtils.isResponseSuccess(jsonStr)) {
                showToast(R.string.send_suth_code_ok);
                verifyEdit.getContentEt().requestFocus();
            } else {
                hideLoading();
                showToast(AppUtils.getResponseDesc(jsonStr));
                verifyEdit.resetAuth();
            }
        }

    };

    /**
     * Stores the session with an empty second value and then runs the IM login. A failed response
     * also resets the code countdown, so the user asks for a fresh code.
     */
    private HttpRequestCallback quickLoginCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String jsonStr) {
            if (AppUtils.isResponseSuccess(jsonStr)) {
                UserSession.saveLoginResponse(jsonStr,"");
                LogUtils.logInfo("userIm:  "+ UserSession.getUser().userImId);
                ImLogin.loginIm(mContext, UserSession.getUser().userImId, imCallback);
            } else {
                hideLoading();
                showToast(AppUtils.getResponseDesc(jsonStr));
                verifyEdit.resetAuth();
            }

        }
    };

    private ImLogin.ImLoginCallback imCallback = new ImLogin.ImLoginCallback() {
        @Override
        public void onSuccess() {
            // As in NormalLoginFragment, the cast on the next line expects LoginActivity as the
            // host.
            hideLoading();
            ((LoginActivity) getActivity()).onLoginSuccess();
        }

        @Override
        public void onError() {
            // The server session saved before the IM login stays stored; only a toast is shown.
            hideLoading();
            showToast(R.string.nim_server_error);
        }
    };

    /**
     * The loading indicator is hidden before any branch, so the IM login after a success runs with
     * the indicator already hidden.
     */
    private HttpRequestCallback thirdLoginCallback = new HttpRequestCallback(mContext) {
        @Override
        protected void requestOK(String jsonStr) {
            hideLoading();
            int code = AppUtils.getResponseCode(jsonStr);
            // A 90006 response code opens BindPhoneActivity with the platform type and openid.
            // This check does not stop the success check below.
            if (code == 90006) {
                Intent intent = new Intent(mContext, BindPhoneActivity.class);
                intent.putExtra("TYPE", shareMedia == SHARE_MEDIA.WEIXIN ? "1" : "2");
                intent.putExtra("openid", openId);
                startActivity(intent);
            }
            // A response that is neither a success nor 90006 only hides the loading indicator,
            // with no toast.
            if (AppUtils.isResponseSuccess(jsonStr)) {
                UserSession.saveLoginResponse(jsonStr,"");
                // saveOpenId takes the platform as an int, 1 for WeChat and 2 for QQ, while the
                // request and the binding extra use the strings "1" and "2".
                UserSession.saveOpenId(openId, shareMedia == SHARE_MEDIA.WEIXIN ? 1 : 2);
                ImLogin.loginIm(mContext, UserSession.getUser().userImId, imCallback);
            }
        }
    };

}
