/*
 * Parses date strings into epoch milliseconds in a given time zone and subtracts two of them,
 * using one shared yyyy-MM-dd HH:mm:ss format.
 */
package app.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils2 {

    @SuppressLint("SimpleDateFormat")
    private final static DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Sets the time zone on the passed format itself, so the change persists for later users of
     * that format. Returns -1 when the text cannot be parsed.
     */
    public static long parseMillis(String dateStr, DateFormat dateFormat, TimeZone timeZone) {
        long dateMillis = -1;

        try {
            dateFormat.setTimeZone(timeZone);
            Date date = dateFormat.parse(dateStr);
            dateMillis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateMillis;
    }


    /**
     * Returns begin minus end, which is positive when begin is later. A string that fails to parse
     * enters the subtraction as -1.
     */
    public static long diffMillis(String beginDate, String endDate, TimeZone timeZone) {
        long beginMillis = parseMillis(beginDate, FORMATTER, timeZone);
        long endMillis = parseMillis(endDate, FORMATTER, timeZone);

        return beginMillis - endMillis;
    }

}
