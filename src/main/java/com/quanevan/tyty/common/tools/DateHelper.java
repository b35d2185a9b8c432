package com.quanevan.tyty.common.tools;

import android.text.TextUtils;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文本的常用操作，经由 {@link DateUtils} 的共享实例（instance、Companion、formatter、calendar、textFormat、
 * timeHelper）调用。日期文本可以是 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd（斜杠也可），
 * “现在”和“今天”取应用时钟。
 */
public class DateHelper {

    static final DateHelper INSTANCE = new DateHelper();

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** 按已知格式解析日期文本；无法解析时返回 null。 */
    private Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim().replace("/", "-");
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private static Calendar dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private Date todayStart() {
        Date today = parse(getCurrentDate());
        return today != null ? today : dayOf(new Date()).getTime();
    }

    // ---- now and today ----

    public String getNow() {
        return DateUtils.getNowDateTimeString(false);
    }

    public String nowString() {
        return getNow();
    }

    public String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(AppBootstrap.appSettings.clock.now()));
    }

    public String getNowDateString(boolean fromDeviceZone) {
        return DateUtils.getNowDateString(fromDeviceZone);
    }

    public String getCurrentDate() {
        return DateUtils.getNowDateString(false);
    }

    public String getCurrentDate(boolean fromDeviceZone) {
        return DateUtils.getNowDateString(fromDeviceZone);
    }

    public String currentDate() {
        return getCurrentDate();
    }

    public String getTodayDate(boolean fromDeviceZone) {
        return DateUtils.getNowDateString(fromDeviceZone);
    }

    public String todayText(boolean fromDeviceZone) {
        return DateUtils.getNowDateString(fromDeviceZone);
    }

    public String getToday(boolean fromDeviceZone) {
        return DateUtils.getNowDateString(fromDeviceZone);
    }

    public String today() {
        return getCurrentDate();
    }

    public String today(boolean fromDeviceZone) {
        return DateUtils.getNowDateString(fromDeviceZone);
    }

    public String getTodayText(boolean fromDeviceZone) {
        return DateUtils.getNowDateString(fromDeviceZone);
    }

    public String getDateByOffset(int days) {
        return getOffsetDate(days);
    }

    public String getStartTimeTextNow() {
        return DateUtils.getStartTimeTextNow();
    }

    /** 今天起第 days 天的日期（yyyy-MM-dd），负数为之前。 */
    public String getOffsetDate(int days) {
        return DateUtils.dateOnlyFormatter.getDateAfterDaysText(days);
    }

    /** date（yyyy-MM-dd）之后第 days 天的日期。 */
    public String addDays(String date, int days) {
        return DateUtils.dateOnlyFormatter.addDaysText(date, days);
    }

    // ---- formatting ----

    public String formatDateWithPattern(Date date, String pattern) {
        return DateUtils.formatDateWithPattern(date, pattern);
    }

    public String formatDate(Date date, String pattern) {
        return DateUtils.formatDateWithPattern(date, pattern);
    }

    /** 把日期文本改写成 pattern 格式；无法解析时返回 ""。 */
    public String format(String dateText, String pattern) {
        Date date = parse(dateText);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public String formatDate(String dateText, String pattern) {
        return format(dateText, pattern);
    }

    public String formatWith(String dateText, String pattern) {
        return format(dateText, pattern);
    }

    /** 列表里的时间：今年为 MM/dd HH:mm，其他年份带年份；空文本为 "-"。 */
    public String formatDate(String dateText) {
        return DateUtils.dateTimeFormatter.formatDateShort(dateText);
    }

    public String formatDate(String date, String separator, boolean isReducedMonth, boolean isUseChinese, boolean isFullYear) {
        return DateUtils.dateOnlyFormatter.formatDateWithFlags(date, separator, isReducedMonth, isUseChinese, isFullYear);
    }

    /** 显示用的日期 yyyy/MM/dd。 */
    public String toDisplayDate(String dateText) {
        return format(dateText, "yyyy/MM/dd");
    }

    /**
     * 按界面语言显示日期：中文为 yyyy年MM月dd日，英文为 yyyy/MM/dd；omitCurrentYear 时今年的日期不显示年份。
     */
    public String toLocalizedDate(String dateText, boolean omitCurrentYear) {
        Date date = parse(dateText);
        if (date == null) {
            return "";
        }
        boolean english = AppBootstrap.kidsSetting != null && AppBootstrap.kidsSetting.language == eLan.en;
        boolean showYear = !(omitCurrentYear && isCurrentYear(dateText, null));
        String pattern = english ? (showYear ? "yyyy/MM/dd" : "MM/dd") : (showYear ? "yyyy年MM月dd日" : "MM月dd日");
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    // ---- parsing ----

    /** 解析日期文本；无法解析时返回现在。 */
    public Date parseDate(String dateText) {
        Date date = parse(dateText);
        return date != null ? date : new Date();
    }

    /** 只取日期部分（当天零点）；无法解析时返回今天零点。 */
    public Date parseDateOnly(String dateText) {
        Date date = parse(dateText);
        return dayOf(date != null ? date : new Date()).getTime();
    }

    public Calendar parseCalendar(String dateText) throws ParseException {
        Date date = parse(dateText);
        if (date == null) {
            throw new ParseException("Unparseable date: \"" + dateText + "\"", 0);
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    // ---- comparing ----

    /** dateText1 早于 dateText2；任一无法解析时为 false。 */
    public boolean isBefore(String dateText1, String dateText2) {
        Date d1 = parse(dateText1);
        Date d2 = parse(dateText2);
        return d1 != null && d2 != null && d1.before(d2);
    }

    public boolean isLaterThan(String dateText1, String dateText2) {
        return isBefore(dateText2, dateText1);
    }

    /** 时间已过（早于现在）。 */
    public boolean isExpired(String dateText) {
        return isBefore(dateText, getNow());
    }

    public boolean isPast(String dateText) {
        return isExpired(dateText);
    }

    /** current 已到或超过 end；任一无法解析时为 false。 */
    public boolean isEndReached(String current, String end) {
        Date c = parse(current);
        Date e = parse(end);
        return c != null && e != null && !c.before(e);
    }

    /** 日期（yyyy-MM-dd）是明天或更晚。 */
    public boolean isFutureDate(String date) {
        return DateUtils.isFutureDate(date);
    }

    /** 与今天比较日期部分：早于今天为 -1，今天为 0，晚于今天为 1；无法解析时为 -1。 */
    public int compareWithToday(String dateText) {
        Date date = parse(dateText);
        if (date == null) {
            return -1;
        }
        return Long.signum(dayOf(date).getTimeInMillis() - dayOf(todayStart()).getTimeInMillis());
    }

    public boolean isToday(String dateText) {
        return parse(dateText) != null && compareWithToday(dateText) == 0;
    }

    /** 从今天到该日期的天数（过去为负）；无法解析时为 0。 */
    public int daysUntil(String dateText) {
        Date date = parse(dateText);
        if (date == null) {
            return 0;
        }
        long millis = dayOf(date).getTimeInMillis() - dayOf(todayStart()).getTimeInMillis();
        return (int) Math.round(millis / (24d * 3600 * 1000));
    }

    /** 日期文本（yyyy-MM-dd）与今天是同一天。 */
    public boolean isSameDayDefault(String dateText) throws ParseException {
        return DateUtils.DateFormatter.isSameDayDefault(dateText);
    }

    /** dateText 与 other 同一年；other 为空时与今年比较。 */
    public boolean isCurrentYear(String dateText, String other) {
        Date date = parse(dateText);
        if (date == null) {
            return false;
        }
        Date base = TextUtils.isEmpty(other) ? todayStart() : parse(other);
        if (base == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(date);
        Calendar b = Calendar.getInstance();
        b.setTime(base);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }
}
