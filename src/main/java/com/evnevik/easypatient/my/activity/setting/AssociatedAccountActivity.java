/*
 * Shows whether QQ and WeChat are currently authorized through the Umeng share SDK and lets the
 * user revoke either one. initView asks UMShareAPI for each platform's authorization state once
 * and picks a bound or unbound icon. The two click handlers check the same state again before
 * calling deleteOauth. A single shared listener reports the outcome of either revoke as a toast.
 */
package com.evnevik.easypatient.my.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.activity.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置绑定界面
 */
@ContentView(R.layout.activity_associated_account)
public class AssociatedAccountActivity extends BaseActivity {

    /**
     * Filled by xUtils view injection from the layout ids; initView dereferences both to set their
     * icons.
     */
    @ViewInject(R.id.wx_img)
    ImageView wxImage;
    @ViewInject(R.id.qq_img)
    ImageView qqImage;



    @Event(R.id.cancel_qq)
    private void cancelQQ(View v){
        // deleteOauth is called only while an authorization exists; otherwise the user just gets a
        // not-authorized toast and the SDK is not called.
        if (UMShareAPI.get(mContext).isAuthorize(this, SHARE_MEDIA.QQ)) {
            UMShareAPI.get(mContext).deleteOauth(this, SHARE_MEDIA.QQ, authListener);
        } else showToast("未授权");

    }
    @Event(R.id.cancel_weixin)
    private void cancelWx(View v){
        // Same check-then-revoke flow as QQ, reusing the same listener, so the result toast does
        // not say which platform it was for.
        if (UMShareAPI.get(mContext).isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
            UMShareAPI.get(mContext).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener);
        } else showToast("未授权");

    }

    @Override
    protected void initActionbar() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        // State is read once when the view is set up.
        boolean isBindQQ = UMShareAPI.get(mContext).isAuthorize(this, SHARE_MEDIA.QQ);
        boolean isBindWx = UMShareAPI.get(mContext).isAuthorize(this, SHARE_MEDIA.WEIXIN);
        qqImage.setImageResource(isBindQQ?R.drawable.qq_bind:R.drawable.qq_not_bind);
        wxImage.setImageResource(isBindWx?R.drawable.wechat_bind:R.drawable.wechat_not_bind);

    }

    /**
     * One listener serves both revoke calls; onStart does nothing and each other callback only
     * shows a long toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The failure toast appends the throwable's message to the fixed prefix.
            Toast.makeText(mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }

    };
}
