package com.quanevan.tyty.common.tools;

/** Today's date text by the app's clock. */
public class DateTextFormatter {

    public static String formatNowWithPattern(String pattern) {
        return DateUtils.instance.formatNow(pattern);
    }
}
