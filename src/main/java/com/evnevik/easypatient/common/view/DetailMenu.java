package com.evnevik.easypatient.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A clickable menu row: the label set by the layout's android:text, and an arrow at the end.
 */
public class DetailMenu extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.text};

    public DetailMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(16), 0, dp(16), 0);

        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence label = ta.getText(0);
        ta.recycle();

        TextView labelTv = new TextView(context);
        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelTv.setTextColor(0xFF333333);
        labelTv.setText(label);
        addView(labelTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView arrowTv = new TextView(context);
        arrowTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        arrowTv.setTextColor(0xFF999999);
        arrowTv.setText(">");
        addView(arrowTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
