/*
 * Formats and parses dates as yyyy-MM-dd in the default locale and time zone. It also computes
 * query lower bounds by subtracting day limits from Constant from the current time.
 */
package com.valnoza.driverclient.util;

import com.valnoza.driverclient.base.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具，日期格式 yyyy-MM-dd
 */
public final class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; as a long it keeps the multiplications below in long
     * arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private TimeUtils() {
    }

    /**
     * 每次返回新的当前时间
     */
    public static Calendar getNowCalendar() {
        return Calendar.getInstance();
    }

    public static String millis2String(long millis) {
        // A fresh formatter on each call avoids sharing SimpleDateFormat, which is not
        // thread-safe, between threads.
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(millis);
    }

    /**
     * 当天 00:00 的毫秒数，无法解析时返回 -1
     */
    public static long string2Millis(String time) {
        try {
            // Gives midnight in the default time zone; catching NullPointerException makes a null
            // input return -1 as well.
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    public static long getFullTimeMinInMillis() {
        // If FULL_TIME_LIMIT is 30, this is the current time minus 2,592,000,000 ms, a fixed span
        // of 24-hour days.
        return System.currentTimeMillis() - Constant.FULL_TIME_LIMIT * DAY_MILLIS;
    }

    public static long getPartTimeMinInMillis() {
        return System.currentTimeMillis() - Constant.PART_TIME_LIMIT * DAY_MILLIS;
    }

    /**
     * 查询起始日期：往前 FULL_TIME_LIMIT 天（登录后首次查询时还不知道司机类型）
     */
    public static String getMyStartTime() {
        // Same arithmetic as getFullTimeMinInMillis, formatted so only the date remains.
        return millis2String(System.currentTimeMillis() - Constant.FULL_TIME_LIMIT * DAY_MILLIS);
    }

    public static String getMyEndTime() {
        return millis2String(System.currentTimeMillis());
    }
}
