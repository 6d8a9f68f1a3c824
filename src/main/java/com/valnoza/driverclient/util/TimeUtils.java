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
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(millis);
    }

    /**
     * 当天 00:00 的毫秒数，无法解析时返回 -1
     */
    public static long string2Millis(String time) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    public static long getFullTimeMinInMillis() {
        return System.currentTimeMillis() - Constant.FULL_TIME_LIMIT * DAY_MILLIS;
    }

    public static long getPartTimeMinInMillis() {
        return System.currentTimeMillis() - Constant.PART_TIME_LIMIT * DAY_MILLIS;
    }

    /**
     * 查询起始日期：全职司机往前 FULL_TIME_LIMIT 天，其他往前 PART_TIME_LIMIT 天
     */
    public static String getMyStartTime() {
        boolean fullTime = Constant.FULL_TIME_JOB.equals(SPUtils.getInstance().getString(Constant.SP_USER_TYPE));
        Calendar calendar = getNowCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, -(fullTime ? Constant.FULL_TIME_LIMIT : Constant.PART_TIME_LIMIT));
        return millis2String(calendar.getTimeInMillis());
    }

    public static String getMyEndTime() {
        return millis2String(System.currentTimeMillis());
    }
}
