/*
 * Base callback for xUtils string requests. Each response body is logged and screened for two
 * special status codes before the rest goes to the subclass's requestOK. Transport errors close
 * the shared progress dialog and call timeOut. Subclasses implement requestOK and may override
 * timeOut. serverErrorToGuide opens the login screen in a new task unless the callback was built
 * with serverErrorToLogin set to false.
 */
package com.evnevik.easypatient.common.utils;

import android.content.Context;
import android.content.Intent;

import com.evnevik.easypatient.BaseApp;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.login.activity.LoginActivity;
import com.netease.nim.common.ui.dialog.DialogMaker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public abstract class HttpRequestCallback implements Callback.CommonCallback<String> {

    private boolean mServerErrorToLogin = true;
    
    private Context mCallbackContext;

    public HttpRequestCallback(Context context) {
        mCallbackContext = context;
    }

    public HttpRequestCallback(Context context, boolean serverErrorToLogin) {
        mCallbackContext = context;
        mServerErrorToLogin = serverErrorToLogin;
    }


    public Context getContext() {
        return mCallbackContext;
    }

    @Override
    public void onSuccess(String result) {
        // Replaces every backslash-quote pair with a bare quote before logging and parsing, so
        // {\"code\":0} becomes {"code":0}.
        result = result.replaceAll("\\\\\"", "\\\"");
        LogUtils.logInfo(result);
        
        try {
            JSONObject resultJson = new JSONObject(result);
            // Code -10004 goes to timeOut and 80006 shows the operate_later toast; neither reaches
            // requestOK. A body that is not JSON, or lacks an integer code, falls through to
            // requestOK unchanged.
            if (resultJson.getInt("code") == -10004) {
                timeOut();
                return;
            } else if (resultJson.getInt("code") == 80006) {
                AppUtils.showToast(R.string.operate_later);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestOK(result);
    }
    
    /**
     * Here a transport failure calls neither requestOK nor requestError. It only dismisses the
     * progress dialog and then calls timeOut.
     */
    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        LogUtils.logInfo(throwable.getMessage());
        DialogMaker.dismissProgressDialog();
        timeOut();
    }


    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {
    }


    protected void requestError(Throwable throwable, boolean isOnCallback) {
    }

    protected abstract void requestOK(String result);

    protected void timeOut() {
    }

    public void serverErrorToGuide() {
        if (mServerErrorToLogin) {
            Intent intent = new Intent(BaseApp.getInstance(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApp.getInstance().startActivity(intent);
        }
    }

    public void networkErrorToGuide() {

    }

}
