/*
 * Static helpers that parse, format and compare date strings and durations using SimpleDateFormat
 * and Calendar. Most methods build a fresh formatter per call. When parsing fails they return the
 * input, an empty string, false or zero instead of throwing. pickDateFormat recognizes input
 * strings by trying the date-time pattern before the date-only one, and reformatDate,
 * allInCurrentYear and splitDateRanges rely on it. parseMillisCn changes the process-wide default
 * zone, which then governs every later formatter or Calendar here that has no explicit zone. Only
 * the two InZone methods use the runtime's configured zone.
 */
package app.helper;

import android.text.TextUtils;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.tyty.common.R;

import resource.SkinUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Compares midnight of today, found by formatting and reparsing now as yyyy-MM-dd, with the
     * parsed target. Reaching the target day itself already counts as true, unlike isDatePassed.
     * Empty input or a parse failure gives false.
     */
    public static boolean isDateReached(String targetDateEng, String pattern) {
        if (TextUtils.isEmpty(targetDateEng)) {
            return false;
        }

        try {
            long specifiedMillis = parseMillisCn(pattern, targetDateEng);

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String nowDay = formatter.format(new Date());

            long nowMillis = formatter.parse(nowDay).getTime();

            return nowMillis >= specifiedMillis;
        } catch (ParseException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * SimpleDateFormat.parse(String) only needs a matching prefix, so a full date-time string also
     * passes this check.
     */
    private static boolean isDayFormat(String dateEng) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            formatter.parse(dateEng);
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    private static boolean isDateTimeFormat(String dateEng) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            formatter.parse(dateEng);
        } catch (Exception e) {

            return false;
        }

        return true;
    }

    /**
     * Parses with the China locale, after setting the JVM-wide default time zone to GMT+8. That
     * change affects every zone-less formatter and Calendar created afterwards, anywhere in the
     * process.
     */
    public static long parseMillisCn(String pattern, String dateStrCn) throws ParseException {
        DateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));

        Date date = formatter.parse(dateStrCn);

        return date.getTime();
    }

    public static long parseMillisInZone(String pattern, String dateStrEng) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        formatter.setTimeZone(AppRuntime.instance.timeZone);

        Date date = formatter.parse(dateStrEng);

        return date.getTime();
    }

    /**
     * Accepts either m:ss, giving (m * 60 + s) * 1000, so 3:25 becomes 205000, or a plain number
     * already in milliseconds, truncated so 1500.7 becomes 1500. Parts beyond the second colon are
     * ignored, so 1:02:03 gives 62000. Null or unparsable input returns 0.
     */
    public static int parseDurationMs(String durationStr) {
        try {
            if (durationStr.contains(":")) {
                String[] s = durationStr.split(":");
                int minute = Integer.parseInt(s[0]);
                int second = Integer.parseInt(s[1]);

                return (minute * 60 + second) * 1000;
            } else {
                float duration = Float.valueOf(durationStr);

                return (int) duration;
            }
        } catch (Exception e) {

            return 0;
        }
    }

    public static String formatMillis(String pattern, long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        String currentDateTime = formatter.format(new Date(milliseconds));

        return currentDateTime;
    }

    public static String formatMillisInZone(String pattern, long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        formatter.setTimeZone(AppRuntime.instance.timeZone);

        String currentDateTime = formatter.format(new Date(milliseconds));

        return currentDateTime;
    }

    /**
     * Integer division drops any partial day, so 36 hours apart gives 1 and a reversed order gives
     * a negative count.
     */
    private static long daysBetween(Calendar calendar1, Calendar calendar2) {
        long time1 = calendar1.getTimeInMillis();
        long time2 = calendar2.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return between_days;
    }

    //毫秒四舍五入为秒后，格式化为 分:秒
    public static String formatDurationMs(int durationMs) {
        // Rounds to the nearest second first, so 1499 ms shows as 0:01 and 1500 ms as 0:02.
        int totalSeconds = TimeUtils.toSecondsRound(durationMs);

        return formatSecondsClock(totalSeconds);
    }

    /**
     * Minutes are unpadded and unbounded while seconds are always two digits: 5 gives 0:05, 75
     * gives 1:15 and 3600 gives 60:00. Zero and negative values give 0:00.
     */
    public static String formatSecondsClock(int totalSeconds) {

        String durationStr = null;
        if ((totalSeconds < 0) || (totalSeconds == 0)) { //总时长为0：00
            durationStr = "0:00";

            return durationStr;
        }

        if (totalSeconds < 60) { //总时长为0：01 ~0：59
            if (totalSeconds < 10) {
                durationStr = String.format("0:0%d", totalSeconds);

                return durationStr;
            }

            durationStr = String.format("0:%d", totalSeconds);

            return durationStr;
        }

        int mins = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        if (seconds < 10) {
            durationStr = String.format("%d:0%d", mins, seconds);
        } else {
            durationStr = String.format("%d:%d", mins, seconds);
        }

        return durationStr;
    }

    /**
     * On a parse failure the source string comes back unchanged, so callers always get something
     * displayable.
     */
    public static String convertDateFormat(String targetPattern, String sourcePattern, String dateCn) {
        String dateEng;
        try {
            long millis = parseMillisCn(sourcePattern, dateCn);
            dateEng = formatMillis(targetPattern, millis);

        } catch (ParseException e) {
            e.printStackTrace();

            return dateCn;
        }

        return dateEng;
    }

    public static String formatDay(Date todayDate) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String dayStr = formatter.format(todayDate);

            return dayStr;
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * If pickDateFormat recognizes neither format it returns null. The resulting exception inside
     * the try is caught, so unrecognized input is returned unchanged.
     */
    public static String reformatDate(String dateEng, String pattern) {

        DateFormat formatter = pickDateFormat(dateEng);
        try {
            Date date = formatter.parse(dateEng);

            long millis = date.getTime();

            SimpleDateFormat sf = new SimpleDateFormat(pattern);
            String str = sf.format(new Date(millis));

            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateEng;
    }

    /**
     * Patterns are tried in order and the first success wins. Because parsing accepts a prefix,
     * each date-time pattern must precede its date-only form, or the time part would be dropped.
     * Empty input gives an empty string and unmatched input is returned as is.
     */
    public static String reformatAnyDate(String dateEng, String pattern) {

        if (TextUtils.isEmpty(dateEng)) {
            return "";
        }

        Date date = null;
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"}) {
            DateFormat formatter = new SimpleDateFormat(p);
            try {
                date = formatter.parse(dateEng);

                break;
            } catch (ParseException e) {
            }
        }

        if (date == null) {

            return dateEng;
        }

        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        String res = sf.format(date);

        return res;
    }

    /**
     * Subtracts calendar days from now in the default zone; a negative count yields a future day.
     */
    public static String formatDaysAgo(String pattern, int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);

        Date time = calendar.getTime();

        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        String res = sf.format(time);

        return res;
    }

    /**
     * Drops the year when both ends fall in the current year, giving start-end as MM.dd-MM.dd.
     * Otherwise it uses yy.MM.dd for both. Unrecognized ends pass through unchanged.
     */
    public static String formatDateRange(String startDayStr, String endDayStr) {
        String startDay;
        String endDay;
        if (allInCurrentYear(startDayStr, endDayStr)) {
            startDay = reformatDate(startDayStr, "MM.dd");
            endDay = reformatDate(endDayStr, "MM.dd");
        } else {
            startDay = reformatDate(startDayStr, "yy.MM.dd");
            endDay = reformatDate(endDayStr, "yy.MM.dd");
        }

        return startDay + "-" + endDay;
    }

    public static String formatNowCompact() {
        Date todayDate = new Date();

        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmm");
        String str = sf.format(todayDate);

        return str;
    }

    //注意，返回的是：日一二三四五六
    public static String getWeekdayCnShort(String dateEng) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(dateEng);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so slot 0 of the array below is an
            // unused placeholder and the value indexes it directly.
            int weekDay = cal.get(Calendar.DAY_OF_WEEK);

            int pos = weekDay;
            String[] array = {"", SkinUtils.getString(R.string.description_z_ri), SkinUtils.getString(R.string.description_z_yi), SkinUtils.getString(R.string.description_z_er), SkinUtils.getString(R.string.description_z_san), SkinUtils.getString(R.string.description_z_si), SkinUtils.getString(R.string.description_z_wu), SkinUtils.getString(R.string.description_z_liu)};

            return array[pos];
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    //注意，返回的是：周日周一周二周三周四周五周六
    public static String getWeekdayCnFull(String dateEng) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(dateEng);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Same indexing as getWeekdayCnShort, with the longer resource strings in the array.
            int weekDay = cal.get(Calendar.DAY_OF_WEEK);//注意，返回1到7，对应的是周日一二三四五六

            int pos = weekDay;
            String[] array = {"", SkinUtils.getString(R.string.description_ri_week), SkinUtils.getString(R.string.description_yi_week), SkinUtils.getString(R.string.description_er_week), SkinUtils.getString(R.string.description_san_week), SkinUtils.getString(R.string.description_si_week), SkinUtils.getString(R.string.description_wu_week), SkinUtils.getString(R.string.description_liu_week)};

            return array[pos];
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Cuts the inclusive span into chunks of step days, each as a map with startDay and endDay in
     * yyyy-MM-dd. For example, start d and end d+9 with step 4 give d..d+3, d+4..d+7 and d+8..d+9.
     * The last chunk is capped at the end date. Both inputs must be in one of the two recognized
     * formats, and step must be positive. An end before the start gives an empty list.
     */
    public static List<Map<String, String>> splitDateRanges(int step, String startDayStr, String endDayStr) {
        List<Map<String, String>> list = new ArrayList<>();

        // 时间格式化
        DateFormat formatter = pickDateFormat(startDayStr);
        DateFormat formatter0 = pickDateFormat(endDayStr);
        // 指定日期
        Date startDay = null;
        try {
            startDay = formatter.parse(startDayStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDay);
        // 结束日期
        Date nowDay = null;
        try {
            nowDay = formatter0.parse(endDayStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(nowDay);

        // 相差天数
        long days = daysBetween(startCal, endCal);

        // 生成时间段
        for (int i = 0; i <= days; i += step) {
            // 开始时间初始化
            Calendar beginCal = (Calendar) startCal.clone();
            beginCal.add(Calendar.DATE, i);

            // 结束日期初始化
            Calendar endCal0 = (Calendar) startCal.clone();
            endCal0.add(Calendar.DATE, i + step - 1);

            // Clamps the final chunk so it never runs past the requested end date.
            if (endCal0.compareTo(endCal) > 0) {
                endCal0 = endCal;
            }


            String startDay0 = formatter.format(beginCal.getTime());
            startDay0 = reformatDate(startDay0, "yyyy-MM-dd");

            String endDay0 = formatter0.format(endCal0.getTime());
            endDay0 = reformatDate(endDay0, "yyyy-MM-dd");

            Map<String, String> map = new HashMap<>();
            map.put("startDay", startDay0);
            map.put("endDay", endDay0);
            list.add(map);

        }

        return list;
    }

    //返回格式：yyyy/MM/dd HH:mm:ss:SSS
    public static String formatNowWithMillis() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

        String str = formatter.format(curDate);

        return str;
    }

    /**
     * The date-time pattern is checked first because the date-only parse would also accept a full
     * date-time string. Returns null when neither matches.
     */
    private static SimpleDateFormat pickDateFormat(String datetimeStr) {
        if (isDateTimeFormat(datetimeStr)) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (isDayFormat(datetimeStr)) {
            return new SimpleDateFormat("yyyy-MM-dd");
        }

        return null;
    }

    //毫秒转：分：秒
    public static String formatMinuteSecond(int duration) {
        int minute = (duration / 1000) / 60;
        int second = (duration / 1000) % 60;
        return String.format("%02d:%02d", minute, second);
    }

    public static String formatToday() {
        Date todayDate = new Date();

        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        String dayStr = sf.format(todayDate);

        return dayStr;
    }

    public static String formatNow(String pattern) {
        Date date = new Date();

        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        String dateStr = sf.format(date);

        return dateStr;
    }

    /**
     * Both years come from Calendars in the current default zone, so an instant near New Year can
     * land in either year depending on that zone.
     */
    private static boolean isSameYear(long specifiedMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(specifiedMillis);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int year = cal.get(Calendar.YEAR);

        return year == currentYear;
    }

    /**
     * Null or empty input gives true. Any unparsable entry also leaves the result true, because
     * the loop's outcome is only stored after every entry parses.
     */
    public static boolean allInCurrentYear(String... dateTimes) {
        boolean allTheSame = true;
        try {
            if (dateTimes != null && dateTimes.length > 0) {
                // 全部解析成功后才更新结果
                boolean sameYear = true;
                for (String dt : dateTimes) {
                    SimpleDateFormat formatter = pickDateFormat(dt);
                    Date date = formatter.parse(dt);

                    long millis = date.getTime();

                    if (!isSameYear(millis)) {
                        sameYear = false;
                    }
                }
                allTheSame = sameYear;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allTheSame;
    }

    /**
     * Same day comparison as isDateReached but strict, so it is true only from the day after the
     * target onward.
     */
    public static boolean isDatePassed(String targetDateEng, String pattern) {
        if (TextUtils.isEmpty(targetDateEng)) {
            return false;
        }

        try {
            long specifiedMillis = parseMillisCn(pattern, targetDateEng);

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String nowDay = formatter.format(new Date());

            long nowMillis = formatter.parse(nowDay).getTime();

            return nowMillis > specifiedMillis;
        } catch (ParseException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Compares exact instants rather than days, and the input must match yyyy-MM-dd HH:mm:ss.
     * Parsing goes through parseMillisCn, so it also switches the default zone.
     */
    public static boolean isFutureDateTime(String targetDateEng) {
        if (TextUtils.isEmpty(targetDateEng)) {
            return false;
        }

        try {
            long specifiedMillis = parseMillisCn("yyyy-MM-dd HH:mm:ss", targetDateEng);

            Date date = new Date();
            long nowMillis = date.getTime();

            return nowMillis < specifiedMillis;
        } catch (ParseException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Floors toward negative infinity, so -1500 gives -2 and 1999 gives 1.
     */
    public static int toSecondsFloor(int durationMs) {
        return (int) Math.floor(durationMs / 1000.0);
    }

    /**
     * Math.round rounds halves up, so 1500 gives 2 while -1500 gives -1.
     */
    public static int toSecondsRound(int durationMs) {
        return Math.round(((float) durationMs) / 1000);
    }
}
