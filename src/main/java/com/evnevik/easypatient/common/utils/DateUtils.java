/*
 * Date helpers over Calendar and SimpleDateFormat, in the default locale and time zone. A new
 * SimpleDateFormat is created on every call, so no mutable formatter is shared between threads.
 */
package com.evnevik.easypatient.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 今天之后 days 天的日期（0 为今天）
     */
    public static Date getDateAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * MM-dd（固定 5 个字符）
     */
    public static String formatDay(Date date) {
        return format(date, "MM-dd");
    }

    /**
     * 星期几，如 "星期一"
     */
    public static String getWeekName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // WEEK_NAMES starting at Sunday.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 当前时间 HH:mm
     */
    public static String getCurrentTime() {
        return format(new Date(), "HH:mm");
    }

    /**
     * 当前日期时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 在 "HH:mm" 或 "HH:mm:ss" 格式的时间上加 hours 小时，返回 "HH:mm"
     */
    public static String addHours(String time, int hours) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            // Only the first five characters are parsed, so "08:30:15" is read as "08:30". A
            // string shorter than five characters throws StringIndexOutOfBoundsException, which is
            // not caught here.
            calendar.setTime(format.parse(time.substring(0, 5)));
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        // The HH:mm output discards the date, so the hour wraps past midnight: "23:30" plus 2
        // gives "01:30".
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return format.format(calendar.getTime());
    }

    /**
     * 按 pattern 解析两个时间，a 早于 b 时返回 true；解析失败返回 false
     */
    public static boolean isBefore(String a, String b, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.parse(a).before(format.parse(b));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 消息时间：今天显示 "HH:mm"，其它日期显示 "yy/M/dd"
     */
    public static String formatTime(long millis) {
        Date date = new Date(millis);
        // Comparing yyyy-MM-dd strings means "today" is the same local calendar day, not the last
        // 24 hours.
        if (formatDate(date).equals(formatDate(new Date()))) {
            return format(date, "HH:mm");
        }
        return format(date, "yy/M/dd");
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
