/*
 * Base fragment whose layout is inflated by xUtils view injection. Once the view exists it runs
 * initView, initListener and initData in that order, so subclasses override these hooks instead of
 * onViewCreated. It also provides toast and loading-dialog helpers and a shared image options
 * object.
 */
package com.evnevik.easypatient.common.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.nim.common.ui.dialog.DialogMaker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.xutils.x;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {

	protected Bundle savedState;

	protected Activity mContext, context, hostActivity;

	public DisplayImageOptions imageOptions;

	public void showLoading() {
		DialogMaker.getMaker().showLoadingDialog(getContext());
	}

	public void showToast(int stringId) {
		Toast.makeText(getActivity(), getText(stringId), Toast.LENGTH_SHORT).show();
	}

	public void showToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}

	public void hideLoading() {
		DialogMaker.getMaker().hideLoadingDialog();
	}
	
	public Activity getHostActivity() {
		return getActivity();
	}

	protected void initView() {}

	protected void initListener() {}

	protected void initData() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All three fields refer to the same host activity and are set only here, so they are null
		// before the view is created.
		mContext = context = hostActivity = getActivity();

		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Kept so the init hooks can read the restored instance state. It is null on a first
		// creation.
		this.savedState = savedInstanceState;

		// Built before the hooks run so initView and initData can use it. Images are cached in
		// memory and on disk and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		initView();
		initListener();
		initData();

	}
}
