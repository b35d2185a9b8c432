package com.quanevan.tyty.common.tools;

import app.helper.TimeUtils;

/**
 * The date helpers of TimeUtils under the name some screens use; today's date in a pattern goes
 * by several names.
 */
public class DateFormatter2 extends TimeUtils {

    public static String formatToday(String pattern) {
        return formatNow(pattern);
    }

    public static String currentDate(String pattern) {
        return formatNow(pattern);
    }

    public static String a(String pattern) {
        return formatNow(pattern);
    }
}
