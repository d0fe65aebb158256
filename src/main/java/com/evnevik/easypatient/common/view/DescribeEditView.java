package com.evnevik.easypatient.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A labelled input. The layout sets the label with android:text, and android:hint,
 * android:inputType and android:maxLength go to the input. Setting a SendAuthCallback shows the
 * send-code button; updateAuthTime starts its resend countdown and resetAuth ends it.
 */
public class DescribeEditView extends LinearLayout {
    private static final long AUTH_WAIT_MILLIS = 60 * 1000;
    private static final int[] ATTRS = {
            android.R.attr.text, android.R.attr.hint, android.R.attr.maxLength, android.R.attr.inputType
    };

    private final EditText contentEt;
    private final TextView authBtn;
    private SendAuthCallback authCallback;
    private CountDownTimer authTimer;

    public DescribeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence label = ta.getText(0);
        CharSequence hint = ta.getText(1);
        int maxLength = ta.getInt(2, -1);
        int inputType = ta.getInt(3, InputType.TYPE_CLASS_TEXT);
        ta.recycle();

        TextView labelTv = new TextView(context);
        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelTv.setTextColor(0xFF333333);
        labelTv.setPadding(0, 0, dp(12), 0);
        if (label != null) {
            labelTv.setText(label);
        } else {
            labelTv.setVisibility(GONE);
        }
        addView(labelTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentEt = new EditText(context);
        contentEt.setSingleLine(true);
        contentEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentEt.setInputType(inputType);
        contentEt.setHint(hint);
        if (maxLength > 0) {
            contentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        addView(contentEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        authBtn = new TextView(context);
        authBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        authBtn.setTextColor(0xFFFF6F91);
        authBtn.setGravity(Gravity.CENTER);
        authBtn.setPadding(dp(12), dp(8), 0, dp(8));
        authBtn.setText("获取验证码");
        authBtn.setVisibility(GONE);
        authBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authTimer == null && authCallback != null) {
                    authCallback.clickAuthOk();
                }
            }
        });
        addView(authBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getContent() {
        return contentEt.getText().toString();
    }

    public EditText getContentEt() {
        return contentEt;
    }

    /**
     * Shows the send-code button; its taps go to callback.clickAuthOk while no countdown runs.
     */
    public void setAuthCallback(SendAuthCallback callback) {
        authCallback = callback;
        authBtn.setVisibility(VISIBLE);
    }

    /**
     * Starts (or restarts) the resend countdown; the button shows the seconds left and is
     * disabled until it ends.
     */
    public void updateAuthTime() {
        if (authTimer != null) {
            authTimer.cancel();
        }
        authBtn.setEnabled(false);
        authBtn.setTextColor(0xFF999999);
        authBtn.setText(AUTH_WAIT_MILLIS / 1000 + "秒后重发");
        authTimer = new CountDownTimer(AUTH_WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                authBtn.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                resetAuth();
            }
        };
        authTimer.start();
    }

    /**
     * Stops the countdown and lets the code be sent again.
     */
    public void resetAuth() {
        if (authTimer != null) {
            authTimer.cancel();
            authTimer = null;
        }
        authBtn.setEnabled(true);
        authBtn.setTextColor(0xFFFF6F91);
        authBtn.setText("获取验证码");
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface SendAuthCallback {
        void clickAuthOk();

        String getPhone();
    }
}
