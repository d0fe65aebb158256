package com.evnevik.easypatient.common.fragment;

import android.app.Activity;
import android.content.Context;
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

	protected Activity activity;

	public DisplayImageOptions imageOptions;

	public void showLoadingDialog2() {
		DialogMaker.getMaker().showLoadingDialog(getContext());
	}

	public void showToastRes(int stringId) {
		Toast.makeText(getActivity(), getText(stringId), Toast.LENGTH_SHORT).show();
	}

	public void showToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}

	public void hideLoadingDialog2() {
		DialogMaker.getMaker().hideLoadingDialog();
	}
	
	public Context requireActivityContext() {
		return getActivity();
	}

	protected abstract void initViews();

	protected abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();

		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.savedState = savedInstanceState;

		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		x.view().inject(this, getView());

		initViews();
		initData();

	}
}
