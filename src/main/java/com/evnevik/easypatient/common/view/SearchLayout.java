package com.evnevik.easypatient.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar. At rest it shows a "搜索" box; a tap opens the edit box with a cancel button and
 * calls showEditView, each change of the text while editing calls fillData with the new text,
 * and cancel clears the text, closes the edit box and calls cancel.
 */
public class SearchLayout extends LinearLayout {
    private final TextView searchTv;
    private final EditText searchEt;
    private final TextView cancelTv;
    private SearchCallback callback;
    private boolean editing;

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(10), dp(8), dp(10), dp(8));

        GradientDrawable boxBg = new GradientDrawable();
        boxBg.setColor(0xFFF0F0F0);
        boxBg.setCornerRadius(dp(4));

        searchTv = new TextView(context);
        searchTv.setText("搜索");
        searchTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchTv.setTextColor(0xFF999999);
        searchTv.setGravity(Gravity.CENTER);
        searchTv.setBackground(boxBg);
        searchTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startEdit();
            }
        });
        addView(searchTv, new LayoutParams(0, dp(36), 1));

        searchEt = new EditText(context);
        searchEt.setHint("搜索");
        searchEt.setSingleLine(true);
        searchEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchEt.setPadding(dp(8), 0, dp(8), 0);
        searchEt.setBackground(boxBg.getConstantState().newDrawable());
        searchEt.setVisibility(GONE);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing && callback != null) {
                    callback.fillData(s.toString());
                }
            }
        });
        addView(searchEt, new LayoutParams(0, dp(36), 1));

        cancelTv = new TextView(context);
        cancelTv.setText("取消");
        cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelTv.setTextColor(0xFFFF6F91);
        cancelTv.setPadding(dp(12), 0, dp(2), 0);
        cancelTv.setVisibility(GONE);
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEdit();
            }
        });
        addView(cancelTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    private void startEdit() {
        editing = true;
        searchTv.setVisibility(GONE);
        searchEt.setVisibility(VISIBLE);
        cancelTv.setVisibility(VISIBLE);
        searchEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEt, InputMethodManager.SHOW_IMPLICIT);
        }
        if (callback != null) {
            callback.showEditView();
        }
    }

    private void cancelEdit() {
        editing = false;
        searchEt.setText("");
        searchEt.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
        }
        searchEt.setVisibility(GONE);
        cancelTv.setVisibility(GONE);
        searchTv.setVisibility(VISIBLE);
        if (callback != null) {
            callback.cancel();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface SearchCallback {
        void showEditView();

        void cancel();

        void fillData(String text);
    }
}
