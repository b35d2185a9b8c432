/*
 * Date and time helpers for an Android app. Static methods turn the app clock
 * (AppBootstrap.appSettings.clock) or the device clock into text, parse yyyy-MM-dd and yyyy-MM-dd
 * HH:mm:ss strings, compute differences in milliseconds or whole days, and build weekday, AM/PM,
 * duration and deadline text from string resources through SkinUtils. Each method takes its time
 * zone from one of three places: AppGlobals.app.timeZone, AppRuntime.instance.timeZone, or the JVM
 * default zone that a plain SimpleDateFormat or Calendar starts with. That choice decides the
 * result as much as the pattern does. The nested DateFormatter wraps one pattern and is shared as
 * static instances at the end of the class, which many outer methods call; many of its methods are
 * alternative names forwarding to a small set of core methods. Most methods build a fresh
 * SimpleDateFormat per call; the exceptions are three shared static formats and a per-thread
 * cached yyyy-MM-dd format.
 */
package com.quanevan.tyty.common.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.helper.SpanHelper;
import app.helper.TimeUtils;
import resource.SkinUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间的工具类
 */
public class DateUtils {

    /** The shared {@link DateHelper}; callers reach it under each of these names. */
    public static final DateHelper instance = DateHelper.INSTANCE;
    public static final DateHelper Companion = DateHelper.INSTANCE;
    public static final DateHelper formatter = DateHelper.INSTANCE;
    public static final DateHelper calendar = DateHelper.INSTANCE;
    public static final DateHelper textFormat = DateHelper.INSTANCE;
    public static final DateHelper timeHelper = DateHelper.INSTANCE;
    public static final DateHelper parser = DateHelper.INSTANCE;
    public static final DateHelper dayFormat = DateHelper.INSTANCE;
    public static final DateHelper dayFormatter = DateHelper.INSTANCE;
    public static final DateHelper DayFormatter = DateHelper.INSTANCE;
    public static final DateHelper dayHelper = DateHelper.INSTANCE;

    /** The weekday (0 = Sunday) of date in the app's time zone. */
    public static int getWeekdayIndexNow(Date date) {
        // Passing true makes getWeekdayIndex read the weekday from a Calendar in
        // AppGlobals.app.timeZone; a null date gives -1 rather than a weekday.
        return getWeekdayIndex(date, true);
    }

    /**
     * With true the hour is read from the device clock in AppGlobals.app.timeZone; with false it
     * is cut out of the app-clock text (see getHour).
     */
    public static int getCurrentHour(boolean needFromDeviceZone) {
        return getHour(needFromDeviceZone);
    }

    /**
     * With true the minute is read from the device clock in AppGlobals.app.timeZone; with false it
     * is cut out of the app-clock text (see getMinute).
     */
    public static int getCurrentMinute(boolean needFromDeviceZone) {
        return getMinute(needFromDeviceZone);
    }

    /** Milliseconds from fromText to toText (both yyyy-MM-dd HH:mm:ss); negative when toText is earlier. */
    public static long getInterval(String fromText, String toText) {
        // getMillisBetween returns its first argument minus its second, so the arguments are
        // swapped here to get toText minus fromText. For example, 10:00:00 and 10:01:30 on the
        // same day give 90000. A text that fails to parse counts as -1 milliseconds in the
        // subtraction.
        return getMillisBetween(toText, fromText);
    }

    /** Milliseconds from fromText to toText (yyyy-MM-dd HH:mm:ss), as getInterval. */
    public static long diffMillis(String fromText, String toText) {
        return getInterval(fromText, toText);
    }

    /** Milliseconds from nowText until dateText (both yyyy-MM-dd HH:mm:ss); negative once it has passed. */
    public static long getMillisDiff(String nowText, String dateText) {
        // Arguments are swapped for the same reason as in getInterval, so the result is dateText
        // minus nowText.
        return getMillisBetween(dateText, nowText);
    }

    /** The weekday text of a yyyy-MM-dd date, under the names the lists call it by. */
    public static String getWeekDay(String dateText) {
        // All three weekday aliases return "" when dateText is not a readable yyyy-MM-dd date.
        return getChineseWeekdayOfText(dateText);
    }

    public static String formatWeekday(String dateText) {
        return getChineseWeekdayOfText(dateText);
    }

    public static String getWeekName(String dateText) {
        return getChineseWeekdayOfText(dateText);
    }


    /**
     * 获取当前时间分钟数
     */
    public static int getMinute(boolean needFromDeviceZone) {
        // The device-zone branch reads the device clock directly; the other branch depends on the
        // fixed layout of getCurrentDateTime's text.
        if (needFromDeviceZone) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(AppGlobals.app.timeZone);
            return calendar.get(Calendar.MINUTE);
        }
        int minute;
        // lastIndexOf(":") finds the colon before the seconds, so the two characters before it are
        // the minutes; for "… 09:05:30" minuteStr is "05", the leading zero is dropped and the
        // result is 5.
        String curtDate = getCurrentDateTime();
        String minuteStr = curtDate.substring(curtDate.lastIndexOf(":") - 2, curtDate.lastIndexOf(":"));
        if (!TextUtils.isEmpty(minuteStr)) {
            if (minuteStr.substring(0, 1).equals("0")) {
                minute = Integer.parseInt(minuteStr.substring(1, 2));
            } else {
                minute = Integer.parseInt(minuteStr);
            }
        } else {
            minute = 0;
        }
        return minute;
    }

    /**
     * 获取当前月
     */
    public static int getMonth() {
        int month;
        // The text comes from the app clock in the shared yyyy-MM-dd HH:mm:ss format. The last "-"
        // separates month from day, so the two characters before it are the month, 1 to 12; a
        // month field of 07 gives 7.
        String curtDate = getCurrentDateTime();
        String monthStr = curtDate.substring(curtDate.lastIndexOf("-") - 2, curtDate.lastIndexOf("-"));
        if (!TextUtils.isEmpty(monthStr)) {
            if (monthStr.substring(0, 1).equals("0")) {
                month = Integer.valueOf(monthStr.substring(1, 2));
            } else {
                month = Integer.valueOf(monthStr);
            }
        } else {
            month = 0;
        }
        return month;
    }

    /**
     * Captured once when the class is initialised, so a locale change made later at runtime is not
     * seen by any method that uses this field.
     */
    private static final Locale defaultLocale = Locale.getDefault();


    public static String getNowDateTimeString(boolean fromDeviceZone) {
        // The device branch builds a new format on each call and logs the result twice, once
        // inside formatNowInZone and once here.
        if (fromDeviceZone) {
            String s = formatNowInZone(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            LSLogUtils.d("getNowDateString currentTimeMillis(): " + s);
            return s;
        } else {
            // Uses the app clock, formatted by the shared static format in that format's own zone.
            // This is the default zone.
            return formatMillis(AppBootstrap.appSettings.clock.now(), fullDateTimeFormat);
        }
    }

    public static String getNowTimeString(boolean fromDeviceZone) {
        if (fromDeviceZone) {
            String s = formatNowInZone(new SimpleDateFormat("HH:mm:ss"));
            LSLogUtils.d("getNowTimeString currentTimeMillis(): " + s);
            return s;
        } else {
            // Same split as getNowDateTimeString: device clock in AppGlobals.app.timeZone, or app
            // clock through the shared HH:mm:ss format.
            return formatMillis(AppBootstrap.appSettings.clock.now(), timeOfDayFormat);
        }
    }

    public static int[] getDateFields(int days) {

        // The Calendar is the device clock in the JVM default zone moved by days; Calendar.add
        // carries across month and year ends, so days = 1 on the last day of a month lands on the
        // next month's 1st.
        Calendar cal = DateFormatter.getCalendarAfterDays(days);

        // Six fields in the order year, month, day, hour (0-23), minute, second; Calendar.MONTH
        // counts from 0, hence the +1 so that the month is 1-12.
        int[] dataFields = new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)};
        return dataFields;
    }


    public static Date parseDate(String date, String pattern) {
        // A fresh format in the default zone and default locale, built on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // Starts as the current moment; when parsing fails the stack trace is printed and this
        // current moment is returned instead of null.
        Date d = new Date();

        try {
            d = simpleDateFormat.parse(date);

        } catch (ParseException e) {

            e.printStackTrace();
        }

        return d;

    }


    /**
     * 获取当前时间的描述文本
     */
    public static String getStartTimeText(boolean isNeedDeviceZone) {
        String description = "";
        try {
            // Only the argument order depends on the language: English passes hour, minute, label;
            // the other branch passes label, hour, minute to the same resource string. The hour is
            // 0-23 from getHour, and the label comes from reading the current date-time text back
            // into a Calendar and asking getAmPmLabel. A ParseException leaves description as "".
            if (AppBootstrap.kidsSetting.language == eLan.en) {
                description = String.format(SkinUtils.getString(R.string.description_start_time_of_day_enq_3s),
                        getHour(isNeedDeviceZone),
                        getMinute(isNeedDeviceZone),
                        dateOnlyFormatter.getAmPmLabel(dateTimeFormatter.parseCalendar(getNowDateTimeString(isNeedDeviceZone))));
            } else {
                description = String.format(SkinUtils.getString(R.string.description_start_time_of_day_enq_3s),
                        dateOnlyFormatter.getAmPmLabel(dateTimeFormatter.parseCalendar(getNowDateTimeString(isNeedDeviceZone))),
                        getHour(isNeedDeviceZone),
                        getMinute(isNeedDeviceZone));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return description;
    }


    /**
     * 距离某个时间有多长时间
     *
     * @param targetDate
     */
    public static long getMillisUntilDate(String targetDate) {
        long diffMillis = 0;
        // dateTimeFormatter.parseDate replaces "/" with "-", tries yyyy-MM-dd HH:mm:ss and then
        // yyyy-MM-dd HH:mm, and falls back to the current device time, so an unreadable target
        // gives roughly the gap between device time and app-clock time.
        Date taregetDate = dateTimeFormatter.parseDate(targetDate);
        // The app clock's current text is parsed back with the same formatter, so both instants
        // are read under identical rules before subtracting; the result is positive while the
        // target lies ahead.
        Date now = dateTimeFormatter.parseDate(AppBootstrap.appSettings.clock.nowText());
        diffMillis = taregetDate.getTime() - now.getTime();
        return diffMillis;
    }

    /**
     * yyyy-MM-dd HH:mm:ss -> yyyy年MM月dd日
     */
    public static String formatChineseDate(String date) {
        String convertedDate = "";
        try {
            // Input must start with yyyy-MM-dd HH:mm:ss; anything unreadable returns "" after the
            // stack trace is printed.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date2 = dateFormatter.parse(date);
            // This local shadows the static field of the same name; the pattern writes the Chinese
            // year, month and day characters between the numbers, keeping two-digit month and day.
            DateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            convertedDate = fullDateTimeFormat.format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    public static String getChineseWeekdayByNumber(int dayOfWeek) {
        // Numbers 1 to 7 map to description_z_yi through description_z_ri, so this numbering is
        // shifted against getWeekdayNameByIndex, where 0 is description_z_ri. Cases 1-7 read from
        // com.quanevan.service.R, while every other value falls to description_mt_tian from this
        // module's R.
        switch (dayOfWeek) {
            case 1:
                return SkinUtils.getString(com.quanevan.service.R.string.description_z_yi);
            case 2:
                return SkinUtils.getString(com.quanevan.service.R.string.description_z_er);
            case 3:
                return SkinUtils.getString(com.quanevan.service.R.string.description_z_san);
            case 4:
                return SkinUtils.getString(com.quanevan.service.R.string.description_z_si);
            case 5:
                return SkinUtils.getString(com.quanevan.service.R.string.description_z_wu);
            case 6:
                return SkinUtils.getString(com.quanevan.service.R.string.description_z_liu);
            case 7:
                return SkinUtils.getString(com.quanevan.service.R.string.description_z_ri);
            default:
                return SkinUtils.getString(R.string.description_mt_tian);
        }
    }

    /**
     * 根据 yyyy-MM-dd 格式的日期返回星期文字
     */
    public static String getChineseWeekdayOfText(String dateText) {
        // Parsed in the JVM default zone; only the yyyy-MM-dd prefix is read, so trailing text
        // such as a time is ignored.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormatter.parse(dateText));
            // Ordered to match Calendar.DAY_OF_WEEK minus 1: index 0 is description_z_ri and index
            // 6 is description_z_liu, the same order as getWeekdayNameByIndex.
            String array[] = {
                    SkinUtils.getString(R.string.description_z_ri),
                    SkinUtils.getString(R.string.description_z_yi),
                    SkinUtils.getString(R.string.description_z_er),
                    SkinUtils.getString(R.string.description_z_san),
                    SkinUtils.getString(R.string.description_z_si),
                    SkinUtils.getString(R.string.description_z_wu),
                    SkinUtils.getString(R.string.description_z_liu),
            };

            int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;

            if (weekday < 0) {
                return "";
            }

            return array[weekday];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";

    }

    public static SpannableString formatDuration(Context context, long millis) {
        // Hours are not capped at 24: for 90061000 ms (one day, 1 h, 1 min, 1 s) totalHours is 25,
        // days 1, hours 1, minutes 1, seconds 1.
        long totalHours = millis / (60 * 60 * 1000);
        long days = totalHours / 24;
        long hours = totalHours % 24;

        // Whatever is left after removing whole hours is split into whole minutes and whole
        // seconds; leftover milliseconds are dropped.
        long totalMin = millis - totalHours * (1000 * 60 * 60);
        long minutes = totalMin / (1000 * 60);
        long seconds = (totalMin - minutes * (1000 * 60)) / 1000;

        String hoursText, minutesText, secondsText;
        // The padding uses totalHours, not the 0-23 hours value, so the portrait text and the
        // landscape text without days show the full hour count, such as 25.
        if (totalHours < 10) {
            hoursText = "0" + totalHours;
        } else {
            hoursText = String.valueOf(totalHours);
        }

        if (minutes < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = String.valueOf(minutes);
        }

        if (seconds < 10) {
            secondsText = "0" + seconds;
        } else {
            secondsText = String.valueOf(seconds);
        }

        SpannableString format;
        if (AppBootstrap.isPortraitApp()) {
            // Portrait shows hh:mm:ss with unbounded hours, for example "25:01:01", inside
            // description_jlskhy_enq_s; the whole duration text is passed to
            // SpanHelper.colorAllOccurrences with the green colour.
            String duration = hoursText + ":" + minutesText + ":" + secondsText;
            format = SpanHelper.colorAllOccurrences(String.format(SkinUtils.getString(R.string.description_jlskhy_enq_s), duration), SkinUtils.getColor(R.color.ls_new_color_green), duration);
        } else {
            // Landscape switches to a day/hour/minute form once a full day remains. There hours is
            // the unpadded 0-23 value and minutes keep their padding, so the example above passes
            // 1, 1 and "01". Otherwise it passes the three padded parts. Both forms use the yellow
            // colour.
            if (days > 0) {
                format = SpanHelper.colorAllOccurrences(String.format(SkinUtils.getString(R.string.description_jlsksfm_d_h_m), days, hours, minutesText), SkinUtils.getColor(R.color.ls_color_yellow), String.valueOf(days), String.valueOf(hours), minutesText);
            } else {
                format = SpanHelper.colorAllOccurrences(String.format(SkinUtils.getString(R.string.description_jlsksfm_enq_s), hoursText, minutesText, secondsText), SkinUtils.getColor(R.color.ls_color_yellow), hoursText, minutesText, secondsText);
            }
        }

        return format;
    }


    public static String getDeadlineRemainingText(Context context, String targetDate) {

        // Appending 24:00:00 relies on SimpleDateFormat being lenient by default: hour 24 rolls
        // into the following day's 00:00:00, so the difference runs to the end of targetDate.
        long diffMillis = DateUtils.getMillisUntilDate(targetDate + " 24:00:00");
        // Whole days are taken off first and then whole hours; for 1 day 3 h 20 min (98400000 ms)
        // days is 1, hours 3 and minutes 20.
        long days = diffMillis / (24 * 60 * 60 * 1000);
        long daysDiffMillis = days * 24 * 60 * 60 * 1000;
        diffMillis = diffMillis - daysDiffMillis;
        long hours = diffMillis / (60 * 60 * 1000);
        long hoursDiffMillis = hours * 60 * 60 * 1000;
        diffMillis = diffMillis - hoursDiffMillis;
        long minutes = diffMillis / (60 * 1000);

        String hoursText = "", minutesText = "";

        // Hours and minutes of zero or less become "0", so once the deadline has passed both show
        // "0".
        if (hours <= 0) {
            hoursText = "0";
        } else {
            hoursText = String.valueOf(hours);
        }

        if (minutes > 0) {
            minutesText = String.valueOf(minutes);
        } else {
            minutesText = "0";
        }


        // The day count shown is not the days value above. It comes from
        // dateOnlyFormatter.daysFromDate, whole days from today's start to targetDate, and the day
        // part is left out when that count is 0 or less.
        int dayRemain = DateUtils.dateOnlyFormatter.daysFromDate(targetDate);

        String dayText = dayRemain > 0 ? String.format(SkinUtils.getString(R.string.description_remain_day_enq_s), dayRemain) : "";
        // hoursText and minutesText are always set above, so the hour and minute parts are always
        // included; the three parts are joined in day-hour-minute order into the deadline tip.
        String hourText = !TextUtils.isEmpty(hoursText) ? String.format(SkinUtils.getString(R.string.description_remain_hour_enq_s), hoursText) : "";
        String minuteText = !TextUtils.isEmpty(minutesText) ? String.format(SkinUtils.getString(R.string.description_remain_minute_enq_s), minutesText) : "";

        String diffText = String.format(SkinUtils.getString(R.string.description_send_redo_deadline_tip_enq_s), dayText + hourText + minuteText);

        return diffText;

    }

    /**
     * 根据星期几去返回中文文字
     *
     * @param day 0-6
     */
    public static String getWeekdayNameByIndex(int day) {
        // Index 0 is description_z_ri, matching Calendar.DAY_OF_WEEK minus 1; the array is built
        // from the current skin's strings on each call.
        String[] mWeekdays = {
                SkinUtils.getString(R.string.description_z_ri),
                SkinUtils.getString(R.string.description_z_yi),
                SkinUtils.getString(R.string.description_z_er),
                SkinUtils.getString(R.string.description_z_san),
                SkinUtils.getString(R.string.description_z_si),
                SkinUtils.getString(R.string.description_z_wu),
                SkinUtils.getString(R.string.description_z_liu),

        };

        // Values outside 0-6 return null rather than a fallback string.
        if (day >= 0 && day <= 6) {
            return mWeekdays[day];
        }

        return null;
    }

    /**
     * 判断时期参数是否是未来日期
     *
     * @param date 传入的参数，格式：yyyy-MM-dd
     * @return true为未来日期
     */
    public static boolean isFutureDate(String date) {

        if ((date == null) || (date.length() == 0)) {
            return false;
        }

        // The date is parsed as 00:00 of that day in the JVM default zone and compared with the
        // current instant. Today's midnight always lies before now, so today gives false and only
        // dates from tomorrow on give true.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Date dt = null;

        int i = 0;

        try {
            dt = sdf.parse(date);

            Date da = new Date();

            if (dt != null) {
                i = dt.compareTo(da);
            }

        } catch (ParseException e) {

            e.printStackTrace();
            return false;
        }

        return i > 0;

    }


    /**
     * 判断时期参数是否是date1较早的一天
     *
     * @param date1
     * @param date2
     * @return true为date1较早的一天
     */
    public static boolean isEarlierDate(String date1, String date2) {

        if (TextUtils.isEmpty(date1)) {
            return false;
        }

        if (TextUtils.isEmpty(date2)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // When parsing fails, the variable not yet assigned keeps the current moment: if date1
        // fails neither is reassigned, and if only date2 fails dt2 stays now.
        Date dt1 = new Date(), dt2 = new Date();

        try {
            dt1 = sdf.parse(date1);
            dt2 = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Year, month and day are compared in turn through the Date getters in the default zone,
        // so only date1's day being strictly earlier gives true; the same day gives false.
        if (dt1.getYear() < dt2.getYear()) {
            return true;
        } else if (dt1.getYear() > dt2.getYear()) {
            return false;
        } else if (dt1.getMonth() < dt2.getMonth()) {
            return true;
        } else if (dt1.getMonth() > dt2.getMonth()) {
            return false;
        } else if (dt1.getDate() < dt2.getDate()) {
            return true;
        } else if (dt1.getDate() > dt2.getDate()) {
            return false;
        }


        return false;
    }

    /**
     * 从毫秒计算时分秒
     */
    public static String formatMillisAsClock(long totalMillis) {
        // Hours are unbounded: 3723000 ms gives "01:02:03" and 90000000 ms gives "25:00:00";
        // leftover milliseconds are dropped.
        long totalHours = totalMillis / (60 * 60 * 1000);
        long totalMin = totalMillis - totalHours * (1000 * 60 * 60);
        long minutes = totalMin / (1000 * 60);
        long seconds = (totalMin - minutes * (1000 * 60)) / 1000;

        String totalHoursText, minutesText, secondsText;
        if (totalHours < 10) {
            totalHoursText = "0" + totalHours;
        } else {
            totalHoursText = String.valueOf(totalHours);
        }

        if (minutes < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = String.valueOf(minutes);
        }

        if (seconds < 10) {
            secondsText = "0" + seconds;
        } else {
            secondsText = String.valueOf(seconds);
        }

        return totalHoursText + ":" + minutesText + ":" + secondsText;

    }

    /**
     * 将时间字符串转换为毫秒，解析失败返回-1
     */
    public static long parseMillis(String dateText, DateFormat dateFormat) {
        long mills = -1;

        try {
            // Sets the zone on the caller's format object itself, which is why getMillisBetween
            // hands in a fresh instance.
            dateFormat.setTimeZone(AppRuntime.instance.timeZone);
            Date date = dateFormat.parse(dateText);

            mills = date.getTime();
        } catch (ParseException e) {
            // Only ParseException is caught, so the -1 in mills is the value returned for
            // unreadable text.
            e.printStackTrace();
        }

        return mills;
    }

    /**
     * 格式化时间片段
     */
    public static String formatTimeRange(String week, String beginTime, String endTime, boolean isNeedEnter) {
        // Both ends must be yyyy-MM-dd HH:mm:ss text; an unreadable end becomes "" on its side of
        // the dash.
        String startTime = dateTimeFormatter.formatWithPatternText(beginTime, "HH:mm");
        String endTimeText = dateTimeFormatter.formatWithPatternText(endTime, "HH:mm");
        // The result is "week\nHH:mm-HH:mm\n" or "week HH:mm-HH:mm\n"; both forms end with a
        // newline.
        if (isNeedEnter) {
            return String.format("%s\n%s\n", week, String.format("%s-%s", startTime, endTimeText));
        } else {
            return String.format("%s %s\n", week, String.format("%s-%s", startTime, endTimeText));
        }
    }

    /**
     * 转换时区
     *
     * @param date          时间文本
     * @param format        时间文本的格式
     * @param dateFormatter 返回结果的格式
     * @param fromTimeZone  原时区
     * @param toTimeZone    目标时区
     */
    private static String convertTimeZone(String date, String format, String dateFormatter, String fromTimeZone, String toTimeZone) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        // sdf keeps the default zone throughout, while sdfPST has its zone changed below; both use
        // the same input pattern.
        DateFormat sdf = new SimpleDateFormat(format, defaultLocale);
        DateFormat sdfPST = new SimpleDateFormat(format, defaultLocale);

        DateFormat dateFormat = new SimpleDateFormat(dateFormatter, defaultLocale);

        try {
            // The input text is first read as wall-clock time in the JVM default zone.
            Date dt = sdfPST.parse(date);
            TimeZone tzFrom = TimeZone.getTimeZone(fromTimeZone);
            TimeZone tzTo = TimeZone.getTimeZone(toTimeZone);

            sdfPST.setTimeZone(tzFrom);
            String pstStr = sdfPST.format(dt);
            Date stsDate = sdfPST.parse(pstStr);


            // The instant is written as wall-clock text in the target zone, then read back by sdf
            // in the default zone. The resulting Date, printed by dateFormat in the default zone,
            // shows the target zone's wall-clock reading in the output pattern.
            sdfPST.setTimeZone(tzTo);
            pstStr = sdfPST.format(stsDate);
            Date sysDate = sdf.parse(pstStr);

            String cstStr = dateFormat.format(sysDate);
            return cstStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 返回年龄
     * @param birthDay
     */
    public static int getAgeInYears(Date birthDay){
        // Birth date and today are both read in the JVM default zone from the device clock.
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthDay);
        int birthYear = cal.get(Calendar.YEAR);
        int birthMonth = cal.get(Calendar.MONTH) + 1;
        int birthDate = cal.get(Calendar.DAY_OF_MONTH);
        cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        int currentDate = cal.get(Calendar.DAY_OF_MONTH);
        int age = currentYear - birthYear;
        int ageMonth = currentMonth - birthMonth;
        int ageDate = currentDate - birthDate;

        // A birth date in the current year or later gives 0. Otherwise a year is taken off when
        // this year's birthday has not come yet: born on the 10th of a month and today the 9th of
        // that month 30 years on gives 29.
        if (age <= 0) {
            age = 0;
        } else {
            if (ageMonth < 0 || (ageMonth == 0 && ageDate < 0)) {
                age--;
            }
        }
        return age;
    }


    /**
     * 将GMT+08:00的时间转换到本地时区，返回 HH:mm
     *
     * @param date yyyy-MM-dd HH:mm
     */
    public static String toHourMinute(String date) {
        return convertZoneToLocal(date, "yyyy-MM-dd HH:mm", "HH:mm");
    }

    /**
     * 将GMT+08:00的时间转换到本地时区，按指定格式返回
     *
     * @param date yyyy-MM-dd HH:mm
     */
    public static String toTimeWithPattern(String date, String dateFormat) {
        return convertZoneToLocal(date, "yyyy-MM-dd HH:mm", dateFormat);
    }

    public static String convertZoneToLocal(String date, String oriFormat, String dateFormat) {
        // The source zone text is built from the display name of GMT+08:00 and the target is the
        // ID of AppGlobals.app.timeZone; both go to convertTimeZone as zone strings.
        String integerZone = TimeZone.getTimeZone("GMT+08:00").getDisplayName();
        String localCurrZone = AppGlobals.app.timeZone.getID();
        return convertTimeZone(date, oriFormat, dateFormat, integerZone, localCurrZone);
    }

    /**
     * 返回星期几
     * 返回文案信息,(返回中文)
     *
     * @param date
     */
    public static String getChineseWeekdayName(Date date, boolean isPortrait) {
        if (date == null) {
            return null;
        }

        // Same order as getWeekdayNameByIndex; index 0 is description_z_ri.
        String[] mWeekdays = {
                SkinUtils.getString(R.string.description_z_ri),
                SkinUtils.getString(R.string.description_z_yi),
                SkinUtils.getString(R.string.description_z_er),
                SkinUtils.getString(R.string.description_z_san),
                SkinUtils.getString(R.string.description_z_si),
                SkinUtils.getString(R.string.description_z_wu),
                SkinUtils.getString(R.string.description_z_liu),
        };


        Calendar calendar;
        // isPortrait selects a Calendar in AppGlobals.app.timeZone; otherwise the weekday is read
        // in the JVM default zone.
        if (isPortrait) {
            calendar = Calendar.getInstance(AppGlobals.app.timeZone);
        } else {
            calendar = Calendar.getInstance();
        }


        try {
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK is 1-7, so the index is 0-6; the guard only keeps the index
        // non-negative.
        return mWeekdays[(dayOfWeek - 1) >= 0 ? (dayOfWeek - 1) : 0];
    }

    /**
     * 格式化时间片段（带星期），其他年份显示两位年份
     */
    public static String formatTimeSpanCompact(String startTime, String endTime, boolean isSameDay, boolean isNeedPortraitZone) {
        // Shows the year as two digits for dates outside the current year, with the weekday,
        // because isFullYear is false and isShowYear and isNeedWeekday are true.
        return formatTimeSpanDetailed(startTime, endTime, isSameDay, isNeedPortraitZone, false, true, true);
    }

    /**
     * 格式化时间片段（带星期），其他年份按 isFullYear 显示四位或两位年份
     */
    public static String formatTimeSpanWithYear(String startTime, String endTime, boolean isSameDay, boolean isNeedPortraitZone, boolean isFullYear) {
        return formatTimeSpanDetailed(startTime, endTime, isSameDay, isNeedPortraitZone, isFullYear, true, true);
    }

    /**
     * 格式化时间片段（带星期），日期不显示年份
     */
    public static String formatTimeSpanShort(String startTime, String endTime, boolean isSameDay, boolean isNeedPortraitZone) {

        return formatTimeSpanDetailed(startTime, endTime, isSameDay, isNeedPortraitZone, false, false, true);
    }

    /**
     * Both texts must be non-empty or the result is "". Same-day spans put the date and weekday on
     * one line and HH:mm-HH:mm on the next; other spans separate them with a space. The date part
     * comes from dateOnlyFormatter.formatDateFull, which picks the year form.
     */
    public static String formatTimeSpanDetailed(String startTime, String endTime, boolean isSameDay, boolean isNeedPortraitZone, boolean isFullYear, boolean isShowYear, boolean isNeedWeekday) {
        if (TextUtils.isEmpty(startTime)) {
            return "";
        }

        if (TextUtils.isEmpty(endTime)) {
            return "";
        }
        String formatTime = "";
        try {
            Calendar dateCalendar;
            // The portrait branch reads startTime as yyyy-MM-dd HH:mm. The other branch reads it
            // with dateOnlyFormatter, which takes only the leading yyyy-MM-dd, so either input
            // length works there.
            if (isNeedPortraitZone) {
                dateCalendar = Calendar.getInstance(AppGlobals.app.timeZone);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", defaultLocale);
                Date mTimedate = sdf.parse(startTime);
                dateCalendar.setTime(mTimedate);
            } else {
                dateCalendar = dateOnlyFormatter.parseCalendar(startTime);
            }

            String weekText = "";
            if (isNeedWeekday) {
                // Wrapped in parentheses right after the date, for example "MM/dd(weekday)".
                weekText = "(" + dateOnlyFormatter.getChineseWeekdayOf(dateCalendar) + ")";
            }

            String showStartTime = "";
            String showEndTime = "";
            String showDate = "";

            // Portrait times are converted into the app zone through toHourMinute, and the date
            // comes from the converted start text. Non-portrait times are cut out of yyyy-MM-dd
            // HH:mm:ss text and become "" for other layouts.
            if (isNeedPortraitZone) {
                showStartTime = toHourMinute(startTime);
                showEndTime = toHourMinute(endTime);
                showDate = toTimeWithPattern(startTime, "yyyy-MM-dd HH:mm");
            } else {
                showStartTime = dateTimeFormatter.formatWithPatternText(startTime, "HH:mm");
                showEndTime = dateTimeFormatter.formatWithPatternText(endTime, "HH:mm");
            }

            if (isSameDay) {
                if (isNeedPortraitZone) {
                    formatTime = String.format("%s\n%s", dateOnlyFormatter.formatDateFull(showDate, "-", false, false, isFullYear, isShowYear) + weekText, String.format("%s-%s", showStartTime, showEndTime));
                } else {
                    formatTime = String.format("%s\n%s", dateOnlyFormatter.formatDateFull(startTime, "-", false, false, isFullYear, isShowYear) + weekText, String.format("%s-%s", showStartTime, showEndTime));
                }

            } else {
                if (isNeedPortraitZone) {
                    formatTime = String.format("%s %s", dateOnlyFormatter.formatDateFull(showDate, "-", false, false, isFullYear, isShowYear) + weekText, String.format("%s-%s", showStartTime, showEndTime));
                } else {
                    formatTime = String.format("%s %s", dateOnlyFormatter.formatDateFull(startTime, "-", false, false, isFullYear, isShowYear) + weekText, String.format("%s-%s", showStartTime, showEndTime));
                }

            }
        } catch (ParseException e) {
            // A ParseException leaves formatTime as "".
            e.printStackTrace();
        }

        return formatTime;


    }

    public static String formatDateRange(String startTime, String endTime) {
        String beginTime = "";
        String endTime2 = "";
        String beginDay = "";
        boolean isSameYear = false;

        // Both local formats use the default zone and default locale; fullDateTimeFormat here
        // shadows the static field of the same name.
        DateFormat timeFormat = new SimpleDateFormat("HH:mm");
        DateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            // TimeUtils.allInCurrentYear decides whether the dates drop the year (MM/dd) or keep
            // it (yyyy/MM/dd). If this call or the parse throws, isSameYear or date1 keeps its
            // initial value.
            isSameYear = TimeUtils.allInCurrentYear(startTime);
            date1 = fullDateTimeFormat.parse(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 结束时间单独解析，开始时间为空时仍可显示结束时间
        try {
            date2 = fullDateTimeFormat.parse(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DateFormat dateFormat = isSameYear ? new SimpleDateFormat("MM/dd") : new SimpleDateFormat("yyyy/MM/dd");

        // The four shapes are "-" with both texts empty; "date(weekday) --HH:mm" from the end
        // alone; "date(weekday) HH:mm--" from the start alone; and "date(weekday) HH:mm-HH:mm"
        // with the start's date.
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            return "-";
        } else if (TextUtils.isEmpty(startTime)) {
            beginDay = dateFormat.format(date2) + "(" + TimeUtils.getWeekdayCnShort(TimeUtils.convertDateFormat("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", endTime)) + ")";
            endTime2 = timeFormat.format(date2);

            return beginDay + " --" + endTime2;
        } else if (TextUtils.isEmpty(endTime)) {
            beginDay = dateFormat.format(date1) + "(" + TimeUtils.getWeekdayCnShort(TimeUtils.convertDateFormat("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", startTime)) + ")";
            endTime2 = timeFormat.format(date1);
            return beginDay + " " + endTime2 + "--";
        } else {
            beginDay = dateFormat.format(date1) + "(" + TimeUtils.getWeekdayCnShort(TimeUtils.convertDateFormat("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", startTime)) + ")";
            beginTime = timeFormat.format(date1);
            endTime2 = timeFormat.format(date2);
        }

        return beginDay + " " + beginTime + "-" + endTime2;
    }

    /**
     * 获取当前时区名称
     */
    public static String getTimeZoneDisplayName() {
        return "(" + AppGlobals.app.timeZone.getDisplayName() + ")";
    }

    public static String getTimeZoneLabel() {
        // With isDifTimezone set, title_pst_time is shown when AppBootstrap.isProduct11() is true
        // and title_beijing_time otherwise; without it the label is always "".
        return AppBootstrap.isProduct11() ? AppBootstrap.kidsSetting.isDifTimezone ? SkinUtils.getString(R.string.title_pst_time) : "" : AppBootstrap.kidsSetting.isDifTimezone ? SkinUtils.getString(R.string.title_beijing_time) : "";
    }

    /**
     * yyyy-MM-dd
     */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * HH:mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat timeOfDayFormat = new SimpleDateFormat("HH:mm:ss");

    public static String getCurrentTime() {
        // Device clock in the JVM default zone, unlike getNowTimeString, which uses
        // AppGlobals.app.timeZone or the app clock.
        SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm:ss");
        return dataFormat.format(new Date());
    }

    /**
     * 根據提供的模板格式化指定日期
     *
     * @param date    需要格式化的日期
     * @param pattern 模板，如："yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        // Default zone and the locale current at call time, not the cached defaultLocale.
        SimpleDateFormat dataFormat = new SimpleDateFormat(pattern);

        return dataFormat.format(date);
    }

    public static String reformatDate(String dateString, String fromPattern) {

        // Parsing and formatting with the same pattern normalises the text. With yyyy-MM-dd,
        // single-digit fields come back padded; the lenient parse rolls a 30th of February into
        // March; and trailing text such as a time is dropped.
        DateFormat prettyFormat = new SimpleDateFormat(fromPattern, defaultLocale);
        try {
            Date d = prettyFormat.parse(dateString);
            return prettyFormat.format(d);
        } catch (ParseException e) {
            // eat up
        }

        return "";
    }

    /**
     * Convert date string from one format to another.
     *
     * @param fromPattern origin pattern, e.g. "yyyy-MM-dd HH:mm:ss"
     * @param toPattern   target pattern, e.g. "yyyy年M月d日 aa h:mm"
     * @param dateText    e.g. "2009-12-31 12:10:01"
     */
    public static String convertDatePattern(String dateText, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(dateText)) {
            return "";
        }
        // Only the leading part matching fromPattern is read; unreadable text returns "", and so
        // does empty input. DateFormatter.formatWithPatternText relies on this method.
        DateFormat dateFormat = new SimpleDateFormat(fromPattern, defaultLocale);
        try {
            Date date = dateFormat.parse(dateText);
            return new SimpleDateFormat(toPattern, defaultLocale).format(date);
        } catch (ParseException e) {
            // eat up
        }

        return "";
    }

    /**
     * 返回星期数字描述SUNDAY-SATURDAY
     *
     * @param date
     * @return 0-6
     */
    public static int getWeekdayIndex(Date date, boolean needPortrait) {
        if (date == null) {
            return -1;
        }
        Calendar calendar;
        // needPortrait selects AppGlobals.app.timeZone; otherwise the JVM default zone decides the
        // weekday, which matters near midnight.
        if (needPortrait) {
            calendar = Calendar.getInstance(AppGlobals.app.timeZone);
        } else {
            calendar = Calendar.getInstance();
        }
        try {
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 注意：Calendar.SUNDAY的值为1，而DayOfWeek[0]为周日
        // 在这里还是以系统的值为准，便于理解，内部-1最后结果还是0也为周日
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK is always 1-7, so the result is 0-6 for a non-null date and -1 only
        // for null.
        if ((dayOfWeek - 1) < 0) {
            return 0;
        }
        return dayOfWeek - 1;
    }

    public static int getLocalWeekdayIndex(Date date) {
        return getWeekdayIndex(date, false);
    }

    /**
     * Selects how far shiftDate moves a date back: one day, seven days, one month, one year or
     * twenty years.
     */
    public enum dateType {
        oneDay,
        oneWeek,
        oneMonth,
        oneYear,
        twentyYear
    }

    /**
     * Always subtracts. Any value not matched, null included, because equals(null) is false, moves
     * back one day. Calendar.add pins the day to the shorter month, so the 31st minus one month in
     * March gives the last day of February.
     */
    public static Date shiftDate(dateType dType, Date date) {
        Calendar calendar = Calendar.getInstance();
        if (dateType.oneDay.equals(dType)) {
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            return calendar.getTime();
        } else if (dateType.oneWeek.equals(dType)) {
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            return calendar.getTime();
        } else if (dateType.oneMonth.equals(dType)) {
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -1);
            return calendar.getTime();
        } else if (dateType.oneYear.equals(dType)) {
            calendar.setTime(date);
            calendar.add(Calendar.YEAR, -1);
            return calendar.getTime();
        } else if (dateType.twentyYear.equals(dType)) {
            calendar.setTime(date);
            calendar.add(Calendar.YEAR, -20);
            return calendar.getTime();
        } else {
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            return calendar.getTime();
        }
    }

    private static String formatNowInZone(DateFormat format) {
        // Changes the zone of the format passed in, so callers hand in a new instance each time;
        // the clock is the device's, not the app clock.
        format.setTimeZone(AppGlobals.app.timeZone);
        String date = format.format(new Date(System.currentTimeMillis()));
        LSLogUtils.d("mDefaultTimeZone date : " + date);
        return date;
    }

    public static String getNowDateString(boolean fromDeviceZone) {
        // Same split as getNowDateTimeString, with the shared yyyy-MM-dd format for the app-clock
        // branch.
        if (fromDeviceZone) {
            String s = formatNowInZone(new SimpleDateFormat("yyyy-MM-dd"));
            LSLogUtils.d("getNowDateString currentTimeMillis(): " + s);
            return s;
        } else {
            return formatMillis(AppBootstrap.appSettings.clock.now(), dateFormat);
        }
    }

    public static int getDay() {
        int day;
        // The two characters after the last "-" are the day of month, so "…-14 10:00:00" gives 14.
        String curtDate = getCurrentDateTime();
        String dayStr = curtDate.substring(curtDate.lastIndexOf("-") + 1, curtDate.lastIndexOf("-") + 3);
        if (!TextUtils.isEmpty(dayStr)) {
            if (dayStr.substring(0, 1).equals("0")) {
                day = Integer.valueOf(dayStr.substring(1, 2));
            } else {
                day = Integer.valueOf(dayStr);
            }
        } else {
            day = 0;
        }
        return day;
    }

    /**
     * 获取当前小时
     */
    public static int getHour(boolean needFromDeviceZone) {
        if (needFromDeviceZone) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(AppGlobals.app.timeZone);
            return calendar.get(Calendar.HOUR_OF_DAY);
        }
        int hour;
        // indexOf(":") finds the first colon, after the hour, so the two characters before it are
        // the hour, 0-23.
        String curtDate = getCurrentDateTime();
        String hourStr = curtDate.substring(curtDate.indexOf(":") - 2, curtDate.indexOf(":"));
        if (!TextUtils.isEmpty(hourStr)) {
            if (hourStr.substring(0, 1).equals("0")) {
                hour = Integer.parseInt(hourStr.substring(1, 2));
            } else {
                hour = Integer.parseInt(hourStr);
            }
        } else {
            hour = 0;
        }
        return hour;
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentDateTime() {
        // App-clock text in the shared yyyy-MM-dd HH:mm:ss format; getHour, getMinute, getMonth
        // and getDay cut their values out of it by position, so they depend on this exact layout.
        return getNowDateTimeString(false);
    }

    /**
     * 计算两个时间的毫秒差
     *
     * @param date1Text yyyy-MM-dd HH:mm:ss
     * @param date2Text yyyy-MM-dd HH:mm:ss
     */
    public static long getMillisBetween(String date1Text, String date2Text) {
        // parseMillis sets the zone on the format it is given, so a fresh instance is used here and
        // the shared static formats keep their own zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both texts are read in AppRuntime.instance.timeZone, so the difference follows their
        // wall-clock difference; the result is the first minus the second, and an unreadable text
        // contributes -1.
        long mills1 = parseMillis(date1Text, dateFormat);
        long mills2 = parseMillis(date2Text, dateFormat);
        return mills1 - mills2;
    }

    public static String getStartTimeTextNow() {
        // Passing true reads hour, minute and AM/PM from the device clock in
        // AppGlobals.app.timeZone.
        return getStartTimeText(true);
    }

    /**
     * 格式化成中文星期，如：周一
     */
    public static String getChineseWeekday(Date dateTime) {


        // Passes false, so the weekday is read in the JVM default zone; a null date returns null.
        return getChineseWeekdayName(dateTime, false);
    }

    /**
     * @param timeOfDay 格式：yyyy-MM-dd HH:mm:ss
     * @return HH:mm:ss
     */
    public static String formatTimeOfDay(String timeOfDay) {
        // Input must start with yyyy-MM-dd HH:mm:ss; other text gives "".
        return dateTimeFormatter.formatWithPatternText(timeOfDay, "HH:mm:ss");
    }


    /**
     * 根據指定的時刻和格式化模式，格式化時間顯示
     *
     * @param time    時刻
     * @param pattern 格式模板
     */
    public static String formatMillis(long time, DateFormat pattern) {
        // Uses whatever zone the given format already has; nothing is changed on it.
        return pattern.format(new Date(time));
    }

    /**
     * Wrapper class for SimpleDateFormat
     */
    public static class DateFormatter {
        /**
         * The pattern is the only state and is set only by the constructors; each method builds
         * its own SimpleDateFormat from it, so the shared static instances carry no formatter
         * between calls.
         */
        public DateFormatter(String s) {
            m_pattern = s;
        }

        // 第二个参数未使用
        public DateFormatter(String s, String defaultText) {
            m_pattern = s;
        }


        /**
         * 判断日期是否与当前时间为同一天
         *
         * @param mTimedate 传入的参数，格式：yyyy-MM-dd
         */
        public static boolean isSameDayAsNow(String mTimedate, boolean needDeviceZone) throws ParseException {
            // The current moment is the app clock, read in AppGlobals.app.timeZone or the default
            // zone. The text is parsed by this thread's cached yyyy-MM-dd format in the default
            // zone. Year and day of year must both match, and an unreadable text throws
            // ParseException to the caller.
            Calendar now;
            if (needDeviceZone) {
                now = Calendar.getInstance(AppGlobals.app.timeZone);
            } else {
                now = Calendar.getInstance();
            }
            now.setTime(new Date(AppBootstrap.appSettings.clock.now()));
            Calendar other = Calendar.getInstance();
            other.setTime(getCachedDateFormat().parse(mTimedate));
            return other.get(Calendar.YEAR) == now.get(Calendar.YEAR) && other.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0;
        }

        public static boolean isSameDayDefault(String mTimedate) throws ParseException {
            return isSameDayAsNow(mTimedate, false);
        }


        /**
         * Device clock in the JVM default zone; adding to DAY_OF_YEAR carries into the next or
         * previous year, and 0 returns now.
         */
        public static Calendar getCalendarAfterDays(int days) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, days);
            return cal;
        }

        public String formatDateWithDash(String date) {
            return formatDateWithSeparator(date, "-", false);
        }

        public String formatDateWithDashFlag(String date, boolean isNeedYear) {

            return formatDateWithSeparator(date, "-", isNeedYear);
        }

        public String formatDateWithDashDefault() {

            // Returns the date seven days before today in this pattern via the deprecated
            // getDateAfterDays; no input is read.
            return getDateAfterDays(-7);
        }

        public String formatDateAs(String date, String separator) {
            return formatDateWithSeparator(date, separator, false);
        }

        /**
         * The chain ends in formatDateFull. The third argument here arrives there as isUseChinese,
         * with isReducedMonth false, isFullYear false and isShowYear true.
         */
        public String formatDateWithSeparator(String date, String separator, boolean isShowYearWithChina) {
            return formatDateWithSeparatorFull(date, separator, false, isShowYearWithChina);
        }

        /**
         * 格式化日期
         *
         * @param monthSeparator 日期为空时返回的文本
         * @param isReducedMonth 指定月份是否简化显示（如：3月）
         * @param isUseChinese   是否使用中文格式化
         */
        public String formatDateWithSeparatorFull(String date, String monthSeparator, boolean isReducedMonth, boolean isUseChinese) {
            return formatDateWithFlags(date, monthSeparator, isReducedMonth, isUseChinese, false);
        }

        /**
         * 格式化日期（选项设置）
         */
        public String formatDateWithFlags(String date, String separator,
                                          boolean isReducedMonth, boolean isUseChinese, boolean isFullYear) {
            return formatDateFull(date, separator, isReducedMonth, isUseChinese, isFullYear, true);
        }

        /**
         * 格式化日期（选项设置）
         *
         * @param date
         * @param separator      日期为空时返回的文本
         * @param isReducedMonth 指定月份是否简化显示（如：3月）
         * @param isUseChinese   是否使用中文格式化
         * @param isFullYear     非今年且显示年份时，是否显示四位年份
         * @param isShowYear     非今年的日期（不使用中文、不简化月份时）是否显示年份
         */
        public String formatDateFull(String date, String separator,
                                     boolean isReducedMonth, boolean isUseChinese, boolean isFullYear, boolean isShowYear) {

            // Empty input returns the separator argument itself, which acts as the placeholder
            // text rather than a joiner.
            if (TextUtils.isEmpty(date)) {
                return separator;
            }

            SimpleDateFormat format;
            Date now = new Date();
            Date termindate;

            // Always read through dateOnlyFormatter, whatever this instance's pattern. A "/"
            // becomes "-"; text that stays unreadable becomes the current moment and so counts as
            // this year.
            termindate = dateOnlyFormatter.parseDate(date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", defaultLocale);
            // Years are compared as yyyy text from the device clock in the default zone.
            String nowYear = dateFormat.format(now);
            String termindateYear = dateFormat.format(termindate);

            // Reduced month drops leading zeros: same year gives "M/d" such as "7/4", otherwise
            // "yy/M/d"; with isUseChinese the Chinese characters are written instead of slashes.
            if (isReducedMonth) // 简化月份
            {
                if (nowYear.equals(termindateYear)) // 今年
                {
                    if (isUseChinese) {
                        format = new SimpleDateFormat("M" + "月" + "d" + "日", defaultLocale);
                    } else {
                        format = new SimpleDateFormat("M" + "/" + "d", defaultLocale);
                    }
                } else {
                    if (isUseChinese) {
                        format = new SimpleDateFormat("yy年M月d日", defaultLocale);
                    } else {
                        format = new SimpleDateFormat("yy" + "/" + "M" + "/" + "d", defaultLocale);
                    }
                }
            } else {
                if (nowYear.equals(termindateYear)) // 今年
                {
                    if (isUseChinese) {
                        format = new SimpleDateFormat("MM月dd日", defaultLocale);
                    } else {
                        format = new SimpleDateFormat("MM" + "/" + "dd", defaultLocale);
                    }
                } else {
                    if (isUseChinese) {
                        format = new SimpleDateFormat("yyyy年MM月dd日", defaultLocale);
                    } else {
                        // isShowYear and isFullYear only take effect here, for another year
                        // without Chinese or reduced month: yyyy/MM/dd, yy/MM/dd, or MM/dd when
                        // the year is hidden.
                        String formatText;

                        //有的国家显示date的时候不用带上2018/或者18/
                        if (isShowYear) {
                            if (isFullYear) {
                                formatText = "yyyy/MM/dd";
                            } else {
                                formatText = "yy/MM/dd";
                            }
                        } else {
                            formatText = "MM/dd";
                        }
                        format = new SimpleDateFormat(formatText, defaultLocale);
                    }
                }
            }

            return format.format(termindate);
        }

        public String formatDateSmart(String date, String defaultText) {
            if (TextUtils.isEmpty(date)) {
                return defaultText;
            }

            SimpleDateFormat format;
            Date now = new Date();
            // Read as yyyy-MM-dd HH:mm:ss, then yyyy-MM-dd HH:mm; unreadable text becomes the
            // current moment. The output keeps the time: "MM/dd HH:mm" this year, "yy/MM/dd HH:mm"
            // otherwise.
            Date termindate = dateTimeSecondFormatter.parseDate(date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", defaultLocale);
            String nowYear = dateFormat.format(now);
            String termindateYear = dateFormat.format(termindate);
            if (nowYear.equals(termindateYear)) {
                format = new SimpleDateFormat("MM/dd HH:mm", defaultLocale);
            } else {
                format = new SimpleDateFormat("yy/MM/dd HH:mm", defaultLocale);
            }

            String s = format.format(termindate);
            return s;
        }

        public String formatDateShort(String date) {
            return formatDateSmart(date, "-");
        }

        /** The month section a date falls in (yyyy-MM), read with this formatter's pattern; null when unreadable. */
        public String formatSection(String dateText) {
            // Empty or unreadable text gives null. Section keys are yyyy-MM, so every day of one
            // month shares a key.
            if (TextUtils.isEmpty(dateText)) {
                return null;
            }
            try {
                Date date = new SimpleDateFormat(m_pattern, defaultLocale).parse(dateText);
                return new SimpleDateFormat("yyyy-MM", defaultLocale).format(date);
            } catch (ParseException e) {
                return null;
            }
        }

        /** Whether two dates fall in the same month section. */
        public boolean isSameSection(String dateText1, String dateText2) {
            // TextUtils.equals treats two nulls as equal, so two empty or unreadable texts count
            // as the same section.
            return TextUtils.equals(formatSection(dateText1), formatSection(dateText2));
        }

        /** The day of the month (dd) of a date read with this formatter's pattern; "" when unreadable. */
        public String formatDay(String dateText) {
            // Any exception, including null input, gives "".
            try {
                Date date = new SimpleDateFormat(m_pattern, defaultLocale).parse(dateText);
                return new SimpleDateFormat("dd", defaultLocale).format(date);
            } catch (Exception e) {
                return "";
            }
        }

        // ---- the names the screens use for the operations above ----

        /** A list's time text: MM/dd HH:mm this year, yy/MM/dd HH:mm otherwise, "-" when empty. */
        public String format(String date) {
            return formatDateShort(date);
        }

        public String formatDate(String date) {
            return formatDateShort(date);
        }

        /**
         * Formats the Calendar's instant in this pattern in the JVM default zone.
         */
        public String format(Calendar c) {
            return formatCalendar(c);
        }

        /** Rewrites dateText (in this pattern) in the given pattern; "" when it does not parse. */
        public String format(String dateText, String pattern) {
            return formatWithPatternText(dateText, pattern);
        }

        public String formatDate(String dateText, String pattern) {
            return formatWithPatternText(dateText, pattern);
        }

        public String reformat(String dateText, String pattern) {
            return formatWithPatternText(dateText, pattern);
        }

        public String formatWithPattern(String dateText, String pattern) {
            return formatWithPatternText(dateText, pattern);
        }

        /**
         * Output is yyyy/MM/dd; input must match this instance's pattern, otherwise "".
         */
        public String toDisplayDate(String dateText) {
            return formatWithPatternText(dateText, "yyyy/MM/dd");
        }

        public String formatTime(String dateText) {
            return formatWithPatternText(dateText, "HH:mm");
        }

        public String format(Date date, String pattern) {
            return formatDateSafely(date, pattern);
        }

        public String formatDate(Date date, String pattern) {
            return formatDateSafely(date, pattern);
        }

        public String formatDateWithPattern(Date date, String pattern) {
            return formatDateSafely(date, pattern);
        }

        public String formatWithPattern(Date date, String pattern) {
            return formatDateSafely(date, pattern);
        }

        public String formatDate(String date, String separator, boolean isReducedMonth, boolean isUseChinese) {
            return formatDateWithSeparatorFull(date, separator, isReducedMonth, isUseChinese);
        }

        public Date parse(String dateText) {
            return parseDate(dateText);
        }

        public Date parseDateOnly(String dateText) {
            return parseDate(dateText);
        }

        /** Today's start in this pattern (for a date pattern: today's date). */
        public String getStartTimeTextNow() {
            // For a date-time pattern this is today's 00:00:00 from getTodayStartText.
            return getTodayStartText();
        }

        public String getStartTimeText() {
            return getTodayStartText();
        }

        /** Now in this pattern, in the app's time zone. */
        public String getCurrentDateTime() {
            // Device clock, not the app clock; the alias names that follow
            // (getNowDateTimeString(), currentDate, now, current, getNowTimeString) all return
            // this same text.
            return getTodayDateTime();
        }

        public String getNowDateTimeString() {
            return getTodayDateTime();
        }

        /** The outer {@link DateUtils#getNowDateTimeString(boolean)}, reachable here past the overload above. */
        public String getNowDateTimeString(boolean fromDeviceZone) {
            // Delegates to the outer static method; the no-argument getNowDateTimeString above
            // keeps the outer one out of reach by name alone.
            return DateUtils.getNowDateTimeString(fromDeviceZone);
        }

        public String currentDate() {
            return getTodayDateTime();
        }

        /** Today by the app clock in this pattern, or by the device clock in the app's zone (yyyy-MM-dd). */
        public String formatNow() {
            // Without an argument this uses the app clock in this pattern; formatNow(true) and the
            // aliases below that take true return device-clock yyyy-MM-dd text whatever the
            // pattern.
            return getTodayDateString(false);
        }

        public String formatNow(boolean isNeedPortraitZone) {
            return getTodayDateString(isNeedPortraitZone);
        }

        public String formatToday(boolean isNeedPortraitZone) {
            return getTodayDateString(isNeedPortraitZone);
        }

        public String getToday(boolean isNeedPortraitZone) {
            return getTodayDateString(isNeedPortraitZone);
        }

        /** Whole days from today until dateText; negative once it has passed. */
        public int daysUntil(String dateText) {
            // daysFromToday returns 0 for null or unreadable text, which is the same value as for
            // today.
            return daysFromToday(dateText);
        }

        public int getDaysUntil(String dateText) {
            return daysFromToday(dateText);
        }

        public int getDayDiff(String dateText) {
            return daysFromToday(dateText);
        }

        /** -1, 0 or 1 as dateText lies before, on or after today. */
        public int compareWithToday(String dateText) {
            // Because unreadable text gives 0, these two return 0, the value for today, for such
            // text.
            return Integer.signum(daysFromToday(dateText));
        }

        public int compareWithNow(String dateText) {
            return Integer.signum(daysFromToday(dateText));
        }

        public boolean isToday(String dateText) {
            // The isValidDate check keeps unreadable text, which daysFromToday reports as 0, from
            // counting as today.
            return isValidDate(dateText) && daysFromToday(dateText) == 0;
        }

        /** dateText lies before today. */
        public boolean isExpired(String dateText) {
            // Compared with getTodayStartText, so for a date-only pattern today itself is not
            // expired; any parse failure gives false.
            return isBeforeToday(dateText);
        }

        public boolean isPast(String dateText) {
            return isBeforeToday(dateText);
        }

        /** dateText is today or earlier. */
        public boolean isStarted(String dateText) {
            // Includes today; any parse failure gives false.
            return isNotAfterToday(dateText);
        }

        /** start is not after end. */
        public boolean isValidRange(String start, String end) {
            // Equal texts count as a valid range; any parse failure gives false.
            return isBeforeOrSame(start, end);
        }

        public boolean isRangeValid(String start, String end) {
            return isBeforeOrSame(start, end);
        }

        public String addDays(String dateText, int days) {
            return addDaysText(dateText, days);
        }

        /** The date days from today (negative: before), in this pattern. */
        public String getDateTextByDayOffset(int days) {
            // Device clock plus days, formatted in AppGlobals.app.timeZone; getDateAfterDays
            // formats the same Calendar in the JVM default zone instead.
            return getDateAfterDaysText(days);
        }

        public String getStartTimeTextOffsetDays(int days) {
            return getDateAfterDaysText(days);
        }

        /**
         * Seven days before now in this pattern, formatted in AppGlobals.app.timeZone.
         */
        public String getLastWeekStartText() {
            return getDateAfterDaysText(-7);
        }

        public String getWeekdayLabel(Date date) {
            return getWeekdayNameOf(date);
        }

        public String getNowDateString(boolean fromDeviceZone) {
            return DateUtils.getNowDateString(fromDeviceZone);
        }

        public String today() {
            return getTodayDateString(false);
        }

        public String today(boolean isNeedPortraitZone) {
            return getTodayDateString(isNeedPortraitZone);
        }

        /**
         * Returns today's date text, the same as getTodayDateString; no fields are split out.
         */
        public String getDateFields(boolean isNeedPortraitZone) {
            return getTodayDateString(isNeedPortraitZone);
        }

        public Date toDate(String dateText) {
            return parseDate(dateText);
        }

        /** A list's date text (see formatDateWithDash); "-" when empty. */
        public String shiftDate(String date) {
            // Formats the date text through formatDateWithDash; no days are added or taken away.
            return formatDateWithDash(date);
        }

        /**
         * Formats the given date; the second argument is the text returned for empty input. No
         * zone is read.
         */
        public String formatNowInZone(String date, String separator) {
            return formatDateAs(date, separator);
        }

        /** The date text, with the year in Chinese (yyyy年) when isShowYearWithChina is set. */
        public String getMinute(String date, boolean isShowYearWithChina) {
            // Returns formatted date text, not a minute value.
            return formatDateWithSeparator(date, "-", isShowYearWithChina);
        }

        public String nowDate(boolean isNeedPortraitZone) {
            return getTodayDateString(isNeedPortraitZone);
        }

        /**
         * format(true) and format(false) choose this overload, not format(String), and return
         * today's date text.
         */
        public String format(boolean isNeedPortraitZone) {
            return getTodayDateString(isNeedPortraitZone);
        }

        public String now() {
            return getTodayDateTime();
        }

        public String current() {
            return getTodayDateTime();
        }

        public String getNowTimeString() {
            return getTodayDateTime();
        }

        public boolean isDateRangeValid(String start, String end) {
            return isBeforeOrSame(start, end);
        }

        public boolean isDateNotAfter(String dateText1, String dateText2) {
            return isBeforeOrSame(dateText1, dateText2);
        }

        public boolean isDateBefore(String dateText1, String dateText2) {
            return isBefore(dateText1, dateText2);
        }

        /** dateText1 lies after dateText2. */
        public boolean isAfter(String dateText1, String dateText2) {
            // Swaps the arguments of isBefore, so equal texts give false and any parse failure
            // gives false.
            return isBefore(dateText2, dateText1);
        }

        public String plusDays(String dateText, int days) {
            return addDaysText(dateText, days);
        }

        public String offsetDate(String dateText, int days) {
            return addDaysText(dateText, days);
        }

        public int getDayDifference(String dateText) {
            return daysFromToday(dateText);
        }

        /**
         * Today, by the app's clock (the server's time once known), lies within start..end, both
         * ends included; false when either end is missing or does not parse.
         */
        public boolean isWithinPeriod(String start, String end) {
            // Today's text is the app clock in this pattern, so with a date-time pattern it
            // carries the current time of day and the check works to the second.
            String today = getTodayDateString(false);
            return isBeforeOrSame(start, today) && isBeforeOrSame(today, end);
        }

        public boolean isThisYear(String dateText, String other) {
            // Empty other compares against the current year; see isSameYear.
            return isSameYear(dateText, other);
        }

        public String formatMonthDay(String date) {
            // Read through dateOnlyFormatter whatever this pattern; unreadable text becomes the
            // current moment.
            Date d = dateOnlyFormatter.parseDate(date);
            return new SimpleDateFormat("MM月dd日", defaultLocale).format(d);
        }

        public String formatHourMinute(String timeText) {
            // Read through timeFormatter (HH:mm), then yyyy-MM-dd HH:mm; unreadable text becomes
            // the current moment.
            Date d = timeFormatter.parseDate(timeText);
            return new SimpleDateFormat("HH:mm", defaultLocale).format(d);
        }

        public String formatYearText(String date) {
            Date mTimedate = dateOnlyFormatter.parseDate(date);
            return new SimpleDateFormat("yyyy年", defaultLocale).format(mTimedate);
        }

        public boolean isSameYear(String mTimedate, String date) {
            String nowYear;
            // Empty date means the device's current year. Each text is read through
            // dateOnlyFormatter, and an unreadable one becomes the current moment, so it matches
            // the current year.
            if (TextUtils.isEmpty(date)) {
                Date now = new Date();
                nowYear = new SimpleDateFormat("yyyy年", defaultLocale).format(now);
            } else {
                Date nowDate = dateOnlyFormatter.parseDate(date);
                nowYear = new SimpleDateFormat("yyyy年", defaultLocale).format(nowDate);
            }
            Date termindate = dateOnlyFormatter.parseDate(mTimedate);
            String termindateYear = new SimpleDateFormat("yyyy年", defaultLocale).format(termindate);
            return termindateYear.equals(nowYear);
        }

        public String getTodayDate() {
            return getTodayDateString(false);
        }

        public String getTodayDateString(boolean isNeedPortraitZone) {
            SimpleDateFormat format = new SimpleDateFormat(m_pattern, defaultLocale);
            // The portrait branch formats yyyy-MM-dd from the device clock in
            // AppGlobals.app.timeZone whatever this pattern; the other branch formats the app
            // clock in this pattern in the default zone.
            if (isNeedPortraitZone) {
                //Getting today date excluding time in android
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.setTimeZone(AppGlobals.app.timeZone);
                return sdf.format(new Date(System.currentTimeMillis()));
            } else {
                return formatMillis(AppBootstrap.appSettings.clock.now(), format);
            }
        }

        public String formatDateSafely(Date date, String pattern) {
            try {
                // Any exception, such as a null date or an invalid pattern, gives "".
                return new SimpleDateFormat(pattern, defaultLocale).format(date);
            } catch (Exception e) {
                return "";
            }
        }

        public String formatDateInServerZone(Date date, String pattern) {
            try {
                DateFormat dateFormat = new SimpleDateFormat(pattern);
                // Formats in AppRuntime.instance.timeZone rather than the app or default zone.
                dateFormat.setTimeZone(AppRuntime.instance.timeZone);
                return dateFormat.format(date);
            } catch (Exception e) {
                return "";
            }
        }

        public String getTodayDateTime() {
            // Device clock now, in this pattern, formatted in AppGlobals.app.timeZone.
            return formatDateText(Calendar.getInstance().getTime());
        }


        public String formatDayLabel(String timestampStr) {
            // An exact text match with getTodayStartText: with yyyy-MM-dd today's date gets the
            // description_j_tian_enq_s wrapper, while with a date-time pattern only text equal to
            // today's 00:00:00 matches.
            if (getTodayStartText().equals(timestampStr))
                return String.format(SkinUtils.getString(R.string.description_j_tian_enq_s), formatWithPatternText(timestampStr, "yyyy/MM/dd"));
            else
                return formatWithPatternText(timestampStr, "yyyy/MM/dd");
        }

        public String formatCalendar(Calendar c) {
            return new SimpleDateFormat(m_pattern, defaultLocale).format(c.getTime());
        }

        public String formatWithPatternText(String dateText, String pattern) {
            // Reads dateText with this pattern and writes it in the given one; empty or unreadable
            // text gives "".
            return convertDatePattern(dateText, m_pattern, pattern);
        }

        public String formatDateText(Date date) {
            DateFormat dateFormat = new SimpleDateFormat(m_pattern, defaultLocale);
            // The formatted text shows the app zone's wall clock for the instant, whatever the JVM
            // default zone is.
            dateFormat.setTimeZone(AppGlobals.app.timeZone);
            return dateFormat.format(date);

        }

        public String formatDateInZone(Date date, String pattern) {
            DateFormat dateFormat = new SimpleDateFormat(pattern, defaultLocale);
            dateFormat.setTimeZone(AppGlobals.app.timeZone);
            return dateFormat.format(date);
        }

        public int daysBetween(String pastDate, String nowDate) {
            int nDays = 0;
            Date termindate = null;
            Date now = null;

            // Both texts are read with this pattern in the default zone; a ParseException leaves
            // the result 0.
            SimpleDateFormat df = new SimpleDateFormat(m_pattern);
            try {
                termindate = df.parse(pastDate);
                now = df.parse(nowDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(termindate);
                long time1 = cal.getTimeInMillis();
                cal.setTime(now);
                long time2 = cal.getTimeInMillis();
                // Gives nowDate minus pastDate in whole days, truncated toward zero: ten days
                // apart gives 10 and the reverse order -10.
                long between_days = (time2 - time1) / (1000 * 3600 * 24);

                nDays = Integer.parseInt(String.valueOf(between_days));

            } catch (ParseException e) {

                e.printStackTrace();
            }

            return nDays;
        }

        public int daysFromToday(String dateText) throws NullPointerException {
            if (dateText == null) {
                return 0;
            }

            int days = 0;
            Date now = new Date();

            SimpleDateFormat dateFormat = new SimpleDateFormat(m_pattern, defaultLocale);
            try {
                // Formatting now and parsing it back through the pattern drops the fields the
                // pattern lacks, so with yyyy-MM-dd the comparison starts at today's 00:00.
                // Tomorrow then gives 1 and yesterday -1.
                now = dateFormat.parse(dateFormat.format(now));
                Date mTimedate = dateFormat.parse(dateText);

                Calendar cal = Calendar.getInstance();
                cal.setTime(now);
                long dt1 = cal.getTimeInMillis();
                cal.setTime(mTimedate);
                long dt2 = cal.getTimeInMillis();
                long delta = (dt2 - dt1) / (1000 * 3600 * 24);

                days = Integer.parseInt(String.valueOf(delta));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            return days;
        }

        public int daysFromDate(String dateText) {
            // Today's start text minus nothing: the target is normalised by reformatDate first,
            // and an unreadable target becomes "", which fails in daysBetween and gives 0.
            return daysBetween(getTodayStartText(), DateUtils.reformatDate(dateText, m_pattern));
        }

        @Deprecated
        public String getDateAfterDays(int x) {
            Calendar date = Calendar.getInstance();
            if (x != 0) {
                date.add(Calendar.DAY_OF_MONTH, x);
            }
            // Formats in the JVM default zone; getDateAfterDaysText formats in
            // AppGlobals.app.timeZone.
            return formatCalendar(date);
        }

        public String getDateAfterDaysText(int x) {
            return formatDateText(getCalendarAfterDays(x).getTime());
        }

        /**
         * 根据星期数字描述SUNDAY-SATURDAY去返回中文文字
         *
         * @param day 日历
         */
        public String getChineseWeekdayOf(Calendar day) {
//            1代表星期天  2代表星期一  3代表星期二  4代表星期三  5代表星期四  6代表星期五  7代表星期六
            int mDayOfWeek = day.get(Calendar.DAY_OF_WEEK);

            // Uses the same order as getWeekdayNameByIndex shifted by one, because DAY_OF_WEEK
            // counts Sunday as 1.
            switch (mDayOfWeek) {
                case 1:
                    return SkinUtils.getString(R.string.description_z_ri);
                case 2:
                    return SkinUtils.getString(R.string.description_z_yi);
                case 3:
                    return SkinUtils.getString(R.string.description_z_er);
                case 4:
                    return SkinUtils.getString(R.string.description_z_san);
                case 5:
                    return SkinUtils.getString(R.string.description_z_si);
                case 6:
                    return SkinUtils.getString(R.string.description_z_wu);
                case 7:
                    return SkinUtils.getString(R.string.description_z_liu);
                default:
                    return SkinUtils.getString(R.string.description_z_yi);
            }

        }

        /**
         * 返回星期几的中文文字
         *
         * @param date
         */
        public String getWeekdayNameOf(Date date) {
            if (date == null) {
                return null;
            }

            String[] mWeekdays = {
                    SkinUtils.getString(R.string.description_z_ri),
                    SkinUtils.getString(R.string.description_z_yi),
                    SkinUtils.getString(R.string.description_z_er),
                    SkinUtils.getString(R.string.description_z_san),
                    SkinUtils.getString(R.string.description_z_si),
                    SkinUtils.getString(R.string.description_z_wu),
                    SkinUtils.getString(R.string.description_z_liu),
            };

            // Weekday is read in the JVM default zone; a null date returns null before this point.
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            return mWeekdays[(dayOfWeek - 1) >= 0 ? (dayOfWeek - 1) : 0];
        }

        /**
         * 周一变成第一天。不分地域
         *
         * @param day
         */
        public int getMondayBasedWeekday(Calendar day, String dayOfWeekString) {
//            1代表星期天  2代表星期一  3代表星期二  4代表星期三  5代表星期四  6代表星期五  7代表星期六
            int mDayOfWeek = day.get(Calendar.DAY_OF_WEEK);
            int mDayOfNumberBasedOnMonday = 0;
            // Shifts Calendar's Sunday-first count so Monday is 1 and Sunday, DAY_OF_WEEK 1,
            // becomes 7; the string argument is not read.
            switch (mDayOfWeek) {
                case 1:
                    mDayOfNumberBasedOnMonday = 7;
                    break;
                case 2:
                    mDayOfNumberBasedOnMonday = 1;
                    break;
                case 3:
                    mDayOfNumberBasedOnMonday = 2;
                    break;
                case 4:
                    mDayOfNumberBasedOnMonday = 3;
                    break;
                case 5:
                    mDayOfNumberBasedOnMonday = 4;
                    break;
                case 6:
                    mDayOfNumberBasedOnMonday = 5;
                    break;
                case 7:
                    mDayOfNumberBasedOnMonday = 6;
                    break;
            }

            return mDayOfNumberBasedOnMonday;
        }


        public String getWeekdayOfText(String dateText) throws ParseException {
            // ParseException from parseCalendar reaches the caller unchanged.
            Calendar day = parseCalendar(dateText);
            String weekDay = getChineseWeekdayOf(day);

            return weekDay;
        }

        public String getLastMonthFirstDay() {
            Calendar time = Calendar.getInstance();
            int year = time.get(Calendar.YEAR);
            int month = time.get(Calendar.MONTH);
            // January wraps to December of the previous year; the day is then set to 1 and the
            // time to 00:00:00, and the text is formatted in AppGlobals.app.timeZone.
            if (month == Calendar.JANUARY) {
                year--;
                month = Calendar.DECEMBER;
            } else {
                month--;
            }
            time.set(Calendar.YEAR, year);
            time.set(Calendar.MONTH, month);
            time.set(Calendar.DATE, 1);
            time.set(Calendar.HOUR_OF_DAY, 0);
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
            return formatDateText(time.getTime());
        }

        public String getTodayStartText()
        {
            // Midnight of the current day in the JVM default zone, formatted by formatDateText in
            // AppGlobals.app.timeZone; for yyyy-MM-dd this is today's date text.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 00);
            c.set(Calendar.MINUTE, 00);
            c.set(Calendar.SECOND, 00);
            return formatDateText(c.getTime());
        }

        public boolean isBeforeOrSame(String dateText1, String dateText2) throws NullPointerException {
            SimpleDateFormat dateFormat = new SimpleDateFormat(m_pattern);
            try {
                dateFormat.setTimeZone(AppRuntime.instance.timeZone);
                Date date1 = dateFormat.parse(dateText1);
                Date date2 = dateFormat.parse(dateText2);
                // Both texts are parsed in AppRuntime.instance.timeZone. Any failure, null input
                // included, gives false.
                return date1.before(date2) || date1.equals(date2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Strict: equal texts give false. Both texts are read in AppRuntime.instance.timeZone, and
         * any exception gives false.
         */
        public boolean isBefore(String dateText1, String dateText2) throws NullPointerException {
            SimpleDateFormat dateFormat = new SimpleDateFormat(m_pattern);
            try {
                dateFormat.setTimeZone(AppRuntime.instance.timeZone);
                Date date1 = dateFormat.parse(dateText1);
                Date date2 = dateFormat.parse(dateText2);
                return date1.before(date2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * 判断两个时间是不是同一天
         * @param dateText1
         * @param dateText2
         * @throws NullPointerException
         */
        public boolean isSameDate(String dateText1, String dateText2) throws NullPointerException {
            // Compares the parsed instants exactly, so with a date-time pattern the times must
            // match as well. Only ParseException is caught.
            SimpleDateFormat dateFormat = new SimpleDateFormat(m_pattern);
            boolean isSame = false;
            try {
                Date date1 = dateFormat.parse(dateText1);
                Date date2 = dateFormat.parse(dateText2);
                isSame = date1.equals(date2);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }

            return isSame ? true : false;
        }

        /**
         * Succeeds when a leading part matches. The default lenient parse also accepts
         * out-of-range fields, so month 13 rolls into the next year and counts as valid.
         */
        public boolean isValidDate(String dateText) {
            if (dateText == null) {
                return false;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(m_pattern);
            try {
                return dateFormat.parse(dateText) != null;
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }

        public boolean isNotAfterToday(String dateText) throws NullPointerException {
            // With yyyy-MM-dd, today itself counts as not after; with a date-time pattern the
            // comparison is against today's 00:00:00.
            return isBeforeOrSame(dateText, getTodayStartText());
        }

        public boolean isBeforeToday(String dateText) throws NullPointerException {
            return isBefore(dateText, getTodayStartText());
        }

        /** True when dateText is after the app clock's current time. */
        public boolean isLater(String dateText) throws NullPointerException {
            // The app-clock text is yyyy-MM-dd HH:mm:ss but is read with this pattern, so with
            // yyyy-MM-dd only the dates are compared.
            return isBefore(getNowDateTimeString(false), dateText);
        }


        public boolean isTodayBetween(String streamText, String endText) {
            // Both ends are inclusive and today comes from getTodayStartText, unlike
            // isWithinPeriod, which uses the app clock.
            return isBeforeOrSame(streamText, getTodayStartText()) && isBeforeOrSame(getTodayStartText(), endText);
        }


        public Calendar parseCalendar(String dateText) throws ParseException {
            SimpleDateFormat dateFormat = new SimpleDateFormat(m_pattern, defaultLocale);
            // ParseException reaches the caller; addDaysText, addMonthsText and combineDateTime
            // catch it and return "".
            Date d = dateFormat.parse(dateText);

            dateFormat.setTimeZone(AppRuntime.instance.timeZone);

            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            return cal;
        }

        public Calendar parseCalendarServerZone(String dateText) throws ParseException {
            SimpleDateFormat dateFormat = new SimpleDateFormat(m_pattern);
            // The zone is set before parsing, so the text is read as wall-clock time in
            // AppRuntime.instance.timeZone.
            dateFormat.setTimeZone(AppRuntime.instance.timeZone);
            Date d = dateFormat.parse(dateText);

            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            return cal;
        }

        /**
         * 在日期上增加天数，dateText为空时以当前时间为准
         *
         * @param dateText
         */
        public String addDaysText(String dateText, int days) {
            try {
                Calendar cal;
                // Null means start from the device clock; only a ParseException gives "".
                if (dateText != null) {
                    cal = parseCalendar(dateText);
                } else {
                    cal = Calendar.getInstance();
                }

                if (days != 0) {
                    cal.add(Calendar.DAY_OF_MONTH, days);
                }
                return formatCalendar(cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return "";
        }

        public String combineDateTime(String date, String time, int days) {
            try {

                // Both texts are read with this instance's pattern, so the time must be written in
                // the same pattern. Only hour and minute are copied from it; the date keeps its
                // own seconds. With yyyy-MM-dd HH:mm, a date at 08:00 and a time at 17:30 with
                // days 1 give the next day at 17:30.
                Calendar calDate = parseCalendar(date);
                Calendar calTime = parseCalendar(time);

                if (days != 0) {
                    calDate.add(Calendar.DAY_OF_MONTH, days);
                }
                int hour = calTime.get(Calendar.HOUR_OF_DAY);
                int min = calTime.get(Calendar.MINUTE);

                calDate.set(Calendar.HOUR_OF_DAY, hour);
                calDate.set(Calendar.MINUTE, min);

                return formatCalendar(calDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * 在日期上增加月数，dateText为空时以当前时间为准
         *
         * @param dateText
         */
        public String addMonthsText(String dateText, int months) {
            try {
                Calendar cal;
                if (dateText != null) {
                    cal = parseCalendar(dateText);
                } else {
                    cal = Calendar.getInstance();
                }

                if (months != 0) {
                    // Calendar.add pins the day to the target month's length, so the 31st of
                    // January plus one month gives the last day of February.
                    cal.add(Calendar.MONTH, months);
                }
                return formatCalendar(cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return "";
        }

        public String getAmPmLabel(Calendar cal) {
            // HOUR_OF_DAY is 0 only at midnight, which gets the same label as AM times.
            if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
                return SkinUtils.getString(R.string.description_s_wu);
            }
            // Calendar treats 12:00 as PM, so noon gets description_x_wu, while 1:00 to 11:59 get
            // description_s_wu.
            switch (cal.get(Calendar.AM_PM)) {
                case Calendar.AM:
                    return SkinUtils.getString(R.string.description_s_wu);
                case Calendar.PM:
                    return SkinUtils.getString(R.string.description_x_wu);
                default:
                    return SkinUtils.getString(R.string.description_s_wu);
            }
        }

        /**
         * 将日期文本解析为Date
         *
         * @param dateString
         */
        public Date parseDate(String dateString) {
            return parseDateLenient(dateString, false);
        }


        public Date parseDateLenient(String dateString, boolean includeTime) {
            // Slashes become dashes, so yyyy/MM/dd input is read by a dash pattern; a null text
            // throws NullPointerException here.
            dateString = dateString.replace("/", "-");


            DateFormat dateFormat = new SimpleDateFormat(m_pattern, defaultLocale);
            try {
                // Only when includeTime is set is the text read in AppGlobals.app.timeZone;
                // otherwise the JVM default zone applies.
                if (includeTime)
                    dateFormat.setTimeZone(AppGlobals.app.timeZone);

                return dateFormat.parse(dateString);

            } catch (ParseException e) {
                try {
                    // The fallback pattern yyyy-MM-dd HH:mm is tried in the default zone, and if
                    // that also fails the current moment is returned, so callers never receive
                    // null.
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", defaultLocale);

                    return dateFormat.parse(dateString);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

            }

            return new Date();
        }


        private String m_pattern;
        private static final ThreadLocal<SimpleDateFormat> dateTimeCache = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        };

        private static final ThreadLocal<SimpleDateFormat> dateCache = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd");
            }
        };


        /**
         * Each thread gets its own yyyy-MM-dd format on first use, stored in the outer
         * dateFormatCache, so threads never share this instance.
         */
        public static SimpleDateFormat getCachedDateFormat() {
            if (getDateFormatCache().get() == null) {
                getDateFormatCache().set(new SimpleDateFormat("yyyy-MM-dd", getDefaultLocale()));
            }
            return (SimpleDateFormat) getDateFormatCache().get();
        }
    }


    /**
     * Starts empty on every thread; getCachedDateFormat fills it on first use.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<SimpleDateFormat>();

    static ThreadLocal<SimpleDateFormat> getDateFormatCache() {
        return dateFormatCache;
    }


    static Locale getDefaultLocale() {
        return defaultLocale;
    }


    /**
     * The date formatter most outer methods call, including formatDateFull, isSameYear,
     * formatTimeSpanDetailed and getDeadlineRemainingText; the second argument is stored nowhere.
     */
    public static DateFormatter dateOnlyFormatter = new DateFormatter("yyyy-MM-dd", "2099-12-31");
    /** The growth list's formatter: dates read as yyyy-MM-dd, grouped in month sections. */
    public static DateFormatter dateFormatter = new DateFormatter("yyyy-MM-dd", "2099-12-31");

    /**
     * Read by getMillisUntilDate, getStartTimeText, formatTimeRange, formatTimeOfDay and
     * formatTimeSpanDetailed, all of which expect full yyyy-MM-dd HH:mm:ss text.
     */
    public static DateFormatter dateTimeFormatter = new DateFormatter("yyyy-MM-dd HH:mm:ss", "2099-12-31 00:00:00");
    /** dateTimeFormatter under the name some screens use. */
    public static DateFormatter dateTimeFormat = dateTimeFormatter;

    /**
     * Same pattern as dateTimeFormatter but a separate instance; formatDateSmart reads its dates
     * through this one.
     */
    public static DateFormatter dateTimeSecondFormatter = new DateFormatter("yyyy-MM-dd HH:mm:ss", "2099-12-31 00:00:00");

    public static DateFormatter shortDateTimeFormatter = new DateFormatter("MM/dd HH:mm", "2099-12-31 00:00:00");
    public static DateFormatter slashDateTimeFormatter = new DateFormatter("yyyy/MM/dd HH:mm", "2099-12-31 00:00:00");
    /**
     * formatHourMinute reads its input through this HH:mm formatter.
     */
    public static DateFormatter timeFormatter = new DateFormatter("HH:mm", "00:00");

    public static DateFormatter timeSecondFormatter = new DateFormatter("HH:mm:ss", "00:00");

    /**
     * hh gives a 01-12 hour and the pattern has no AM/PM marker.
     */
    public static DateFormatter twelveHourFormatter = new DateFormatter("hh:mm", "00:00");

    public static DateFormatter slashDateFormatter = new DateFormatter("yyyy/MM/dd", "00:00");

    public static DateFormatter monthDayFormatter = new DateFormatter("MM/dd", "12/31");

    /**
     * Two-digit years; formatDateFull builds the same pattern on its own for dates outside the
     * current year.
     */
    public static DateFormatter shortYearFormatter = new DateFormatter("yy/MM/dd", "99/12/31");

    public static DateFormatter dateMinuteFormatter = new DateFormatter("yyyy-MM-dd HH:mm", "2099-12-31 00:00");
}
