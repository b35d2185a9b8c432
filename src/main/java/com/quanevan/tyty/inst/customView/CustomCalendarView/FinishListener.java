package com.quanevan.tyty.inst.customView.CustomCalendarView;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * The Chinese (lunar) date the sign calendar writes under each day when its style shows it: the
 * lunar month's name on its first day (闰 before a leap month), the day's name (初一 … 三十) on the
 * others. Computed with the platform's Chinese calendar.
 */
public class FinishListener {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final ChineseCalendar chinese = new ChineseCalendar();

    /** month is 1-based (1 = January). */
    public String getLunarText(int year, int month, int day) {
        GregorianCalendar gregorian = new GregorianCalendar(year, month - 1, day, 12, 0);
        chinese.setTimeInMillis(gregorian.getTimeInMillis());
        int lunarMonth = chinese.get(ChineseCalendar.MONTH);
        int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            String name = MONTHS[lunarMonth];
            return chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        return dayName(lunarDay);
    }

    static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return TENS[day / 10] + DIGITS[day % 10 - 1];
    }
}
