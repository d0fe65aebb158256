/*
 * Orders reminders by noticeTime descending, so later times sort first: 200 comes before 100, and
 * equal times compare as 0.
 */
package com.evnevik.easypatient.common.comparator;

import com.evnevik.easypatient.cure.bean.AlarmAppoint;

import java.util.Comparator;

/**
 * 按提醒时间排序，最新的在前
 */
public class AlarmAppointComparator implements Comparator<AlarmAppoint> {

    @Override
    public int compare(AlarmAppoint lhs, AlarmAppoint rhs) {
        if (lhs.noticeTime == rhs.noticeTime) {
            return 0;
        }
        return lhs.noticeTime > rhs.noticeTime ? -1 : 1;
    }
}
