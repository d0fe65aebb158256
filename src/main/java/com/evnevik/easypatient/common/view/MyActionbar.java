/*
 * Custom title bar that inflates a fixed layout into itself, configures back, title, centre and
 * right-side views from XML attributes once in the constructor, then lets callers change them
 * through setters. The constructor applies attributes in a fixed order, so a later attribute can
 * override an earlier one for the same view. By default, tapping the back image hides the keyboard
 * and finishes the hosting Activity. The title and subtitle share one TextView, and mTitle caches
 * the plain title so the subtitle can be rebuilt.
 */
package com.evnevik.easypatient.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.utils.AppUtils;

public class MyActionbar extends FrameLayout
{
	private RelativeLayout mBarRl;
	private Context mContext;
	private boolean mSelected = false;
	/**
	 * Plain title text cached by setSubTitle. Null means it must be re-read from the title view,
	 * and both setTitle overloads reset it to null.
	 */
	private String mTitle;
	private ImageView mBackImg;
	private ImageView mRightFirstImg;
	private ImageView mRightSecondImg;
	private ImageView mCenterImg;
	private TextView mLeftTv;
	private TextView mRightTv;
	private TextView mTitleTv;
	private LinearLayout mCenterLl;

	public MyActionbar(final Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Inflating with this as the root attaches the layout as children, which is why
		// findViewById below can find the bar's views.
		LayoutInflater.from(mContext).inflate(R.layout.custom_view_actionbar, this);
		mBackImg = (ImageView) findViewById(R.id.bar_back_img);
		mTitleTv = (TextView) findViewById(R.id.bar_center_title_tv);
		mRightTv = (TextView) findViewById(R.id.bar_right_tv);
		mLeftTv = (TextView) findViewById(R.id.bar_left_tv);
		mRightFirstImg = (ImageView) findViewById(R.id.bar_right_first_img);
		mRightSecondImg = (ImageView) findViewById(R.id.bar_right_second_img);
		mCenterImg = (ImageView) findViewById(R.id.center_img);
		mCenterLl = (LinearLayout) findViewById(R.id.center_ll);
		mBarRl = (RelativeLayout) findViewById(R.id.bar_rl);

		// attribute indices follow the MyActionbar styleable
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyActionbar);
		// The result of this read is discarded, so ab_center_selected has no effect here.
		ta.getBoolean(R.styleable.MyActionbar_ab_center_selected, false);
		String title = ta.getString(R.styleable.MyActionbar_ab_title);
		if (title != null)
		{
			mTitleTv.setText(title);
		}

		// Read as a resource id and resolved here. A value of 0 means the attribute is unset, so
		// the layout's own color stays.
		int titleColor = ta.getResourceId(R.styleable.MyActionbar_ab_title_color, 0);
		if (titleColor != 0)
		{
			mTitleTv.setTextColor(getResources().getColor(titleColor));
		}


		// Defaults to true. When false, INVISIBLE hides the image but keeps its space in the row.
		boolean showRightBtn = ta.getBoolean(R.styleable.MyActionbar_ab_show_right_btn, true);
		if (showRightBtn)
		{
			mRightFirstImg.setVisibility(View.VISIBLE);
		}
		else
		{
			mRightFirstImg.setVisibility(View.INVISIBLE);
		}

		// Checked after ab_show_right_btn, so setting ab_right_img makes the image visible even
		// when ab_show_right_btn is false.
		int rightImg = ta.getResourceId(R.styleable.MyActionbar_ab_right_img, 0);
		if (rightImg != 0)
		{
			mRightFirstImg.setVisibility(View.VISIBLE);
			mRightFirstImg.setImageResource(rightImg);
		}


		int rightSecondImg = ta.getResourceId(R.styleable.MyActionbar_ab_right_second_img, 0);
		if (rightSecondImg != 0)
		{
			mRightSecondImg.setVisibility(View.VISIBLE);
			mRightSecondImg.setImageResource(rightSecondImg);
		}


		int backImg = ta.getResourceId(R.styleable.MyActionbar_ab_back_img, 0);
		if (backImg != 0)
		{
			mBackImg.setVisibility(View.VISIBLE);
			mBackImg.setImageResource(backImg);
		}

		// Without ab_center_img the centre image is GONE, so it takes no space.
		int centerImg = ta.getResourceId(R.styleable.MyActionbar_ab_center_img, 0);
		if (centerImg != 0)
		{
			mCenterImg.setVisibility(View.VISIBLE);
			mCenterImg.setImageResource(centerImg);
		}
		else
		{
			mCenterImg.setVisibility(View.GONE);
		}

		// Runs after the ab_back_img check, so this has the final say: false hides the back image
		// even when ab_back_img is set.
		boolean showBackBtn = ta.getBoolean(R.styleable.MyActionbar_ab_show_back_btn, true);
		if (showBackBtn)
		{
			mBackImg.setVisibility(View.VISIBLE);
		}
		else
		{
			mBackImg.setVisibility(View.INVISIBLE);
		}

		mBackImg.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The cast requires the view to be inflated with an Activity context; any other
				// context throws ClassCastException on click.
				Activity ctx = (Activity) context;
				AppUtils.hideKeyboard(ctx);
				ctx.finish();
			}
		});


		// ab_bar_color is read as a color value, not a resource id; without it the bar falls back
		// to white.
		int barColor = ta.getColor(R.styleable.MyActionbar_ab_bar_color, getResources().getColor(R.color.white));
		mBarRl.setBackgroundColor(barColor);
		// Recycled only after the last attribute read, since the TypedArray must not be used once
		// recycled.
		ta.recycle();

	}

	public ImageView getCenterImg()
	{
		return mCenterImg;
	}

	public ImageView getRightBtnImg()
	{
		return mRightFirstImg;
	}

	public ImageView getSecondBtnImg()
	{
		return mRightSecondImg;
	}

	public void setBackImgRes(@DrawableRes int backImgRes)
	{
		mBackImg.setImageResource(backImgRes);
	}

	public void setCenterImgClickListerer(OnClickListener listener)
	{
		// The listener goes on the centre container rather than the image, so a tap anywhere in
		// that area triggers it.
		mCenterLl.setOnClickListener(listener);
		mCenterImg.setSelected(mSelected);
	}

	public void setLeftBtnListener(OnClickListener listener)
	{
		mBackImg.setVisibility(View.VISIBLE);
		// Replaces the default hide-keyboard-and-finish click behaviour.
		mBackImg.setOnClickListener(listener);
	}

	public void setLeftTv(int backStrId, OnClickListener listener)
	{
		mLeftTv.setVisibility(View.VISIBLE);
		// The text button takes the back image's place; INVISIBLE keeps the image's space
		// reserved.
		mBackImg.setVisibility(View.INVISIBLE);
		mLeftTv.setText(backStrId);
		mLeftTv.setOnClickListener(listener);
	}

	public void setLeftbtnVisible(int visibility)
	{
		mBackImg.setVisibility(visibility);
	}

	public void setRightBtnImg(int rightBtnImgRes, OnClickListener listener)
	{
		mRightFirstImg.setVisibility(View.VISIBLE);
		mRightFirstImg.setImageResource(rightBtnImgRes);
		mRightFirstImg.setOnClickListener(listener);
	}

	public void setRightBtnVisible(int visibility)
	{
		mRightFirstImg.setVisibility(visibility);
	}

	public void setRightClick(OnClickListener onClickListener)
	{
		mRightFirstImg.setOnClickListener(onClickListener);
	}

	public void setRightTv(int rightBtnNameStrId, OnClickListener listener)
	{
		// Resolves the string id through the context and delegates to the String overload.
		String rightBtnName = mContext.getResources().getString(rightBtnNameStrId);
		setRightTv(rightBtnName, listener);
	}

	public void setRightTv(String rightStr, OnClickListener listener)
	{
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(rightStr);
		mRightTv.setOnClickListener(listener);
	}

	public void setRightTvColor(int color)
	{
		// Expects a color value, not a color resource id.
		mRightTv.setTextColor(color);
	}

	public void setRightTvVisible(int visibility)
	{
		mRightTv.setVisibility(visibility);
	}

	public void setSecondBtnImg(int rightBtnImgRes, OnClickListener listener)
	{
		// Unlike setRightBtnImg, this leaves visibility unchanged, so pair it with
		// setSecondbtnVisible if the image may be hidden.
		mRightSecondImg.setImageResource(rightBtnImgRes);
		mRightSecondImg.setOnClickListener(listener);
	}

	public void setSecondbtnVisible(int visibility)
	{
		mRightSecondImg.setVisibility(visibility);
	}

	public void setSubTitle(String detailTitleStr)
	{
		// The plain title is captured only on the first call after a title is set, so repeated
		// calls replace the subtitle instead of stacking the spanned text.
		if (mTitle == null)
		{
			mTitle = mTitleTv.getText().toString();
		}
		// Example: title "Home" (4) and detail "Ward 3" (6) give "Home\nWard 3". The span then
		// runs from 5 to 11, covering only the detail.
		int titleLength = mTitle.length();
		int detailLength = detailTitleStr.length();
		String content = mTitle + "\n" + detailTitleStr;
		SpannableString ss = new SpannableString(content);
		RelativeSizeSpan ssp = new RelativeSizeSpan(0.7f);
		// Starting one past the title skips the newline, so the detail alone is drawn at 70% size.
		ss.setSpan(ssp, titleLength + 1, titleLength + detailLength + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTitleTv.setText(ss);
	}

	public void setTitle(int titleResId)
	{
		// Clearing the cache makes the next setSubTitle read this new title instead of the old
		// one.
		mTitle = null;
		mTitleTv.setText(titleResId);
	}

	public void setTitle(String title)
	{
		mTitle = null;
		mTitleTv.setText(title);
	}

	public void setTitleVisible(int visibility)
	{
		mTitleTv.setVisibility(visibility);
	}

}
