package com.evnevik.easypatient.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog with a title, a message or an edit box, and a left and a right button. Both
 * buttons close the dialog after running their listener; with an edit box the right button first
 * hands its text to the DialogCallback.
 */
public class MyAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleTv;
    private TextView msgTv;
    private EditText editEt;
    private TextView leftBtn;
    private TextView rightBtn;
    private View btnLine;
    private boolean showEdit;
    private DialogCallback callback;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setTextColor(0xFF333333);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(pad, pad, pad, 0);
        titleTv.setVisibility(View.GONE);
        root.addView(titleTv, matchWrap());

        msgTv = new TextView(context);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        msgTv.setTextColor(0xFF666666);
        msgTv.setGravity(Gravity.CENTER);
        msgTv.setPadding(pad, pad, pad, pad);
        msgTv.setVisibility(View.GONE);
        root.addView(msgTv, matchWrap());

        editEt = new EditText(context);
        editEt.setSingleLine(true);
        editEt.setVisibility(View.GONE);
        LinearLayout.LayoutParams editParams = matchWrap();
        editParams.setMargins(pad, pad, pad, pad);
        root.addView(editEt, editParams);

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftBtn = createButton(0xFF666666);
        rightBtn = createButton(0xFFFF6F91);
        btnLine = new View(context);
        btnLine.setBackgroundColor(0xFFE5E5E5);
        btnLine.setVisibility(View.GONE);
        buttons.addView(leftBtn, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(btnLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(rightBtn, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, matchWrap());

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        msgTv.setVisibility(TextUtils.isEmpty(msg) || showEdit ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * @param cancelable false keeps the dialog up until a button is pressed (Back and outside taps do
     *                   not close it)
     */
    public MyAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Shows an edit box in place of the message, holding text at first.
     */
    public MyAlertDialog setEdit(boolean show, String text) {
        showEdit = show;
        editEt.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            msgTv.setVisibility(View.GONE);
            editEt.setText(text);
            if (text != null) {
                editEt.setSelection(text.length());
            }
        }
        return this;
    }

    public MyAlertDialog setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public MyAlertDialog setLeftButton(String text, final View.OnClickListener listener) {
        leftBtn.setText(text);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        updateButtonLine();
        return this;
    }

    public MyAlertDialog setRightButton(String text, final View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showEdit && callback != null) {
                    callback.getText(editEt.getText().toString());
                }
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        updateButtonLine();
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void updateButtonLine() {
        btnLine.setVisibility(leftBtn.getVisibility() == View.VISIBLE
                && rightBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private TextView createButton(int color) {
        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(View.GONE);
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

    public interface DialogCallback {
        void getText(String text);
    }
}
