/*
 * Full-screen activity that downloads the new APK described by the UpdateVersion extra, shows
 * progress and lets the user pause, resume or cancel. initView sizes the window and builds one
 * RequestParams with auto-resume, a fixed file name and a private executor. It clears the apk
 * folder and then starts the first request. DownloadCallback updates the progress views. On
 * success it opens the installer only if the archive's package name and signatures match the
 * installed app. The pause label's text doubles as the download state that pauseDownload switches
 * on. The back key and the cancel icon both cancel, delete the folder and finish.
 */
package com.evnevik.easypatient.my.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.evnevik.easypatient.common.utils.FileUtils;
import com.evnevik.easypatient.common.utils.LogUtils;
import com.evnevik.easypatient.my.response.UpdateVersion;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.dialog_update_app)
public class UpdateAppActivity extends BaseActivity {

    @ViewInject(R.id.pause_tv)
    private TextView pauseText;
    @ViewInject(R.id.update_tv)
    private TextView progressText;
    @ViewInject(R.id.update_pb)
    private ProgressBar progressBar;
    @ViewInject(R.id.update_detail_tv)
    private TextView detailText;
    @ViewInject(R.id.cancel_img)
    private ImageView cancelImage;

    /**
     * Built from the version name in initView and shown again in onStarted.
     */
    private String downloadTitle = "";
    private DownloadCallback downloadCallback;
    /**
     * Handle of the running request. It is replaced each time a paused or failed download
     * restarts, and set to null after a cancel.
     */
    private org.xutils.common.Callback.Cancelable downloadTask;
    /**
     * With auto-rename off, each download writes to the same savePath + apkName file.
     */
    private String apkName = "patient.apk";
    private String savePath;
    /**
     * Kept so a restart from pause or retry reuses the same URL, save path and resume settings.
     */
    private RequestParams params;
    /**
     * Dedicated xUtils pool of two threads for this download, set through setExecutor.
     */
    private final Executor executor = new PriorityExecutor(2, true);
    private UpdateVersion updateVersion;

    @Override
    protected void initActionbar() {}

    @Override
    protected void initListener() {}

    @Override
    protected void initView() {
        // Removes decor padding, pins the window to the bottom and stretches it to match the
        // parent in both directions.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        mSetStatus = false;
        downloadCallback = new DownloadCallback();
        // Requires the "data" Parcelable extra that SettingActivity passes along.
        updateVersion = getIntent().getParcelableExtra("data");
         // 更新链接
        String url = updateVersion.versionUrl;
        downloadTitle = "正在下载APP " + updateVersion.versionName + "版本";
        detailText.setText(downloadTitle);

        params = new RequestParams(url);
        //设置断点续传
        params.setAutoResume(true);
        params.setAutoRename(false);
        //设置下载文件保存跟路径
        savePath = Environment.getExternalStorageDirectory() + "/" + mContext.getPackageName() + "/apk/";
        // The apk folder is cleared through FileUtils before the first request, so leftovers from
        // earlier runs are not reused.
        FileUtils.deleteFile(new File(savePath));
        params.setSaveFilePath(savePath + apkName);
        //自定义线程池
        params.setExecutor(executor);
        // Fast cancel is enabled on these params.
        params.setCancelFast(true);
        //下载APK
        downloadTask = x.http().get(params, downloadCallback);
    }

    @Event(R.id.cancel_img)
    private void cancelDownload(View v){
        // The null check stops a second cancel, for example from the back key after the icon, from
        // touching a cleared handle.
        if (downloadTask != null){
            downloadTask.cancel();
            downloadTask = null;
        }
        FileUtils.deleteFile(new File(savePath));
        finish();
    }

    @Event(R.id.pause_tv)
    private void pauseDownload(View v){
        String retryLabel = getString(R.string.retry);
        String continueLabel = getString(R.string.update_continue);
        String pauseLabel = getString(R.string.update_pause);
        String currentLabel = pauseText.getText().toString();
        // The label text is the state. Pause cancels the task and shows continue. Continue or
        // retry starts a new request with the same params and shows pause. Any other text does
        // nothing.
        if (currentLabel.equals(pauseLabel)){
            downloadTask.cancel();
            pauseText.setText(continueLabel);
        }else if (currentLabel.equals(continueLabel)||currentLabel.equals(retryLabel)){
            downloadTask = x.http().get(params, downloadCallback);
            pauseText.setText(pauseLabel);
        }
    }

    /**
     * Returns false if the archive cannot be parsed, has no signatures, has another package name,
     * or the installed package info cannot be found. Otherwise Arrays.equals compares both
     * signature arrays element by element, in order.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed into the cancel path, which deletes the folder and finishes, and is not
        // passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelDownload(cancelImage);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Its Cancelable methods are no-ops, with isCancelled always false. Real cancelling goes
     * through downloadTask.
     */
    class DownloadCallback implements org.xutils.common.Callback.Cancelable,
            org.xutils.common.Callback.CommonCallback<File>,org.xutils.common.Callback.ProgressCallback<File> {

        @Override
        public void onStarted() {
            detailText.setText(downloadTitle);
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

            // total can be 0 or unknown before headers arrive, which counts as 0; for example
            // 512 of 2048 bytes gives 25.
            int progress = total > 0 ? (int) (current * 100 / total) : 0;
            // Logs each computed percentage before the progress bar and percent label are updated.
            LogUtils.logInfo("值"+progress);
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }

        @Override
        public void onSuccess(File file) {
            // A mismatched archive is deleted and the label switches to retry, so the pause button
            // then starts a fresh request.
            if (hasSameSignature(file)) {
                installApk(file);
            } else {
                file.delete();
                pauseText.setText(R.string.retry);
                detailText.setText(R.string.download_error);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Cancels the current task, then shows the retry label and the download error text.
            downloadTask.cancel();
            pauseText.setText(R.string.retry);
            detailText.setText(R.string.download_error);
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void cancel() {

        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        public void installApk(File file){
            LogUtils.logInfo(file.getAbsolutePath());
            showToast("开始安装");
            // Opens the downloaded file through a file Uri with the APK MIME type, then finishes
            // this screen.
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            mContext.startActivity(install);
            finish();
        }

    }
}
