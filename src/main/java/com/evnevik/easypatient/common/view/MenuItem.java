package com.evnevik.easypatient.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: the label set by the layout's android:text and a switch image at the end
 * that shows on (pink) while selected. setSelected on the row selects the switch too.
 */
public class MenuItem extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.text};

    private final ImageView checkboxImg;

    public MenuItem(Context context, AttributeSet attrs) {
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

        StateListDrawable switchDrawable = new StateListDrawable();
        switchDrawable.addState(new int[]{android.R.attr.state_selected}, switchShape(0xFFFF6F91));
        switchDrawable.addState(new int[]{}, switchShape(0xFFCCCCCC));
        checkboxImg = new ImageView(context);
        checkboxImg.setImageDrawable(switchDrawable);
        addView(checkboxImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getCheckboxImg() {
        return checkboxImg;
    }

    private GradientDrawable switchShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(12));
        shape.setSize(dp(44), dp(24));
        return shape;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
