/*
 * Base for every screen built on it. onCreate registers the activity in ActivityStack, then calls
 * initStatusBar, initView, initActionbar and initListener in that fixed order. It applies the
 * tinted status bar last, and only when three things hold: the default initStatusBar ran,
 * mSetStatus is still true, and no subclass called setStatusBar itself. onDestroy removes the
 * activity from the stack again, so the stack tracks only activities that have not been destroyed.
 */
package com.evnevik.easypatient.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.utils.ActivityStack;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.netease.nim.common.ui.dialog.DialogMaker;

import org.xutils.x;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;

    /**
     * 是否由基类设置默认状态栏样式，子类可在 initView 中置为 false
     */
    protected boolean mSetStatus = true;

    // 默认的 initStatusBar 是否被使用（重写它的页面自行处理状态栏）
    private boolean mDefaultStatusBar = false;
    // 页面是否已通过 setStatusBar 自行设置过状态栏
    private boolean mStatusBarSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the init hooks run, so subclasses can already use mContext inside initView.
        mContext = this;
        ActivityStack.getInstance().add(this);

        initStatusBar();
        initView();
        initActionbar();
        initListener();

        // 放在 initView 之后，子类可以通过 mSetStatus 或 setStatusBar 取消或替换默认样式
        if (mDefaultStatusBar && mSetStatus && !mStatusBarSet) {
            setStatusBar(true);
        }
    }

    /**
     * 注入布局与控件；需要自定义状态栏的页面重写此方法并自行调用 x.view().inject(this)
     */
    protected void initStatusBar() {
        // Injection must happen before initView is called, because xUtils-annotated views and the
        // layout are not bound until inject runs.
        x.view().inject(this);
        mDefaultStatusBar = true;
    }

    protected abstract void initView();

    protected abstract void initActionbar();

    protected abstract void initListener();

    /**
     * @param tint true 为主题色状态栏，false 为透明状态栏
     */
    protected void setStatusBar(boolean tint) {
        // Recording that the page chose its own bar stops onCreate from overwriting it with the
        // default tint afterwards.
        mStatusBarSet = true;
        if (tint) {
            AppUtils.setStatusBarTint(this, R.color.main_color_pink);
        } else {
            AppUtils.setTransparentStatusBar(this);
        }
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void showDialog() {
        DialogMaker.getMaker().showLoadingDialog(this);
    }

    protected void closeDialog() {
        DialogMaker.dismissProgressDialog();
    }

    /**
     * 文本为空时显示空串
     */
    protected void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
