/*
 * Sends xUtils GET and POST requests after logging them, but only when the device reports an
 * available network. Otherwise no request is made and a network-error toast appears. When a
 * request is sent, the given callback receives the xUtils lifecycle events.
 */
package com.evnevik.easypatient.common.utils;

import com.evnevik.easypatient.R;
import com.netease.nim.DemoCache;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {


    public static void get(RequestParams params, HttpRequestCallback callback) {

        logRequest("get", params);


        // When offline, the GET callback receives no call at all, so a subclass waiting on
        // requestOK or timeOut hears nothing back.
        if (NetworkUtils.isNetworkAvailable(DemoCache.getContext())) {
            x.http().get(params, callback);
        } else {
            AppUtils.showToast(R.string.net_error);
        }
    }


    /**
     * Unlike get, the offline path also notifies the callback via networkErrorToGuide.
     */
    public static void post(RequestParams params, HttpRequestCallback callback) {

        logRequest("post", params);

        if (NetworkUtils.isNetworkAvailable(DemoCache.getContext())) {
            x.http().post(params, callback);
        } else {
            callback.networkErrorToGuide();
            AppUtils.showToast(R.string.net_error);
        }
    }

    /**
     * Logs the files in full; headers, body and query give only their keys, so no credential
     * reaches the log.
     */
    private static void logRequest(String method, RequestParams params) {
        LogUtils.logInfo(params.getUri());
        LogUtils.logInfo("method:" + method);

        // Header, body and query entries are logged by key only; their values are left out of the
        // log.
        for (KeyValue kv : params.getHeaders()) {
            LogUtils.logInfo(kv.key);
        }

        for (KeyValue kv : params.getBodyParams()) {
            LogUtils.logInfo(kv.key);
        }

        for (KeyValue kv : params.getFileParams()) {
            LogUtils.logInfo(kv.key + "   " + kv.value);
        }


        for (KeyValue kv : params.getQueryStringParams()) {
            LogUtils.logInfo(kv.key);
        }
    }
}
