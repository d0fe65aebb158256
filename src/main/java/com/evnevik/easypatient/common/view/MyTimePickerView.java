package com.evnevik.easypatient.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Year, month and day wheels. Each change made on the wheels is reported to the TimeCallback as
 * "yyyy-MM-dd"; setTime moves the wheels without reporting.
 */
public class MyTimePickerView extends LinearLayout {
    private static final int MIN_YEAR = 1900;

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private TimeCallback timeCallback;

    public MyTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
                if (timeCallback != null) {
                    timeCallback.getTime(getTimeText());
                }
            }
        };
        yearPicker = addPicker(MIN_YEAR, Calendar.getInstance().get(Calendar.YEAR), changeListener);
        monthPicker = addPicker(1, 12, changeListener);
        dayPicker = addPicker(1, 31, changeListener);
    }

    public void setTimeCallback(TimeCallback callback) {
        timeCallback = callback;
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        if (year > yearPicker.getMaxValue()) {
            yearPicker.setMaxValue(year);
        }
        yearPicker.setValue(year);
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker(int min, int max, NumberPicker.OnValueChangeListener listener) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(listener);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private String getTimeText() {
        return String.format(Locale.US, "%04d-%02d-%02d", yearPicker.getValue(),
                monthPicker.getValue(), dayPicker.getValue());
    }

    public interface TimeCallback {
        void getTime(String time);
    }
}
