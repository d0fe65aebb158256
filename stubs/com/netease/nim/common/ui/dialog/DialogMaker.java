// Stand-in for the NetEase IM UI kit (com.netease.nim.common.ui.dialog): one progress dialog at a
// time, shown and dismissed through the static and the getMaker() forms alike.
package com.netease.nim.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogMaker {

    private static final DialogMaker maker = new DialogMaker();
    private static ProgressDialog progressDialog;

    public static DialogMaker getMaker() {
        return maker;
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void showLoadingDialog(Context context) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideLoadingDialog() {
        dismissProgressDialog();
    }
}
