package com.evnevik.easypatient.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows an appointment (hospital, doctor, project, time) with a reminder line, a cancel button
 * that closes the dialog and a sure button that only runs its listener: the caller dismisses the
 * dialog when its request succeeds.
 */
public class AppointDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleTv;
    private TextView hospitalTv;
    private TextView doctorTv;
    private TextView projectTv;
    private TextView timeTv;
    private TextView remindTv;
    private TextView cancelBtn;
    private TextView sureBtn;
    private View btnLine;
    private boolean sureClickable = true;
    private View.OnClickListener sureListener;

    public AppointDialog(Context context) {
        this.context = context;
    }

    public AppointDialog builder() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleTv = new TextView(context);
        titleTv.setText("确认预约");
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setTextColor(0xFF333333);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(pad, pad, pad, pad / 2);
        root.addView(titleTv, matchWrap());

        hospitalTv = addInfoRow(root);
        doctorTv = addInfoRow(root);
        projectTv = addInfoRow(root);
        timeTv = addInfoRow(root);

        remindTv = new TextView(context);
        remindTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        remindTv.setTextColor(0xFFFF6F91);
        remindTv.setGravity(Gravity.CENTER);
        remindTv.setPadding(pad, pad, pad, pad);
        root.addView(remindTv, matchWrap());

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelBtn = createButton("取消", 0xFF666666);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureBtn = createButton("确定", 0xFFFF6F91);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureClickable && sureListener != null) {
                    sureListener.onClick(v);
                }
            }
        });
        btnLine = new View(context);
        btnLine.setBackgroundColor(0xFFE5E5E5);
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(btnLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(sureBtn, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, matchWrap());

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public AppointDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public AppointDialog setAppointInfo(String hospital, String doctor, String project, String time) {
        hospitalTv.setText("医院：" + hospital);
        doctorTv.setText("医生：" + doctor);
        projectTv.setText("项目：" + project);
        timeTv.setText("时间：" + time);
        return this;
    }

    public AppointDialog setRemind(String remind) {
        remindTv.setText(remind);
        return this;
    }

    public AppointDialog setSureVisible(boolean visible) {
        sureBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * While false, taps on the sure button do nothing.
     */
    public AppointDialog setSureClickable(boolean clickable) {
        sureClickable = clickable;
        sureBtn.setEnabled(clickable);
        sureBtn.setAlpha(clickable ? 1f : 0.5f);
        return this;
    }

    public AppointDialog setCancelText(String text) {
        cancelBtn.setText(text);
        return this;
    }

    public AppointDialog setOnSureClickListener(View.OnClickListener listener) {
        sureListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView addInfoRow(LinearLayout root) {
        TextView row = new TextView(context);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setTextColor(0xFF333333);
        row.setPadding(dp(24), dp(4), dp(24), dp(4));
        root.addView(row, matchWrap());
        return row;
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
