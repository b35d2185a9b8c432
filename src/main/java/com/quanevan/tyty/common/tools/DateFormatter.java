package com.quanevan.tyty.common.tools;

/**
 * Formats a date for display: through the given {@link DateUtils.DateFormatter}, in Chinese
 * (e.g. 2024年3月5日) when asked for, else with dashes; an empty date shows as "-".
 */
public class DateFormatter {

    private final boolean useChinese;
    /** The pattern to show dates in, when built with one; else the dashed or Chinese form. */
    private final DateUtils.DateFormatter display;

    public DateFormatter(boolean useChinese) {
        this.useChinese = useChinese;
        this.display = null;
    }

    /** Shows dates in the first formatter's pattern (the callers give no second one). */
    public DateFormatter(android.util.Pair<DateUtils.DateFormatter, DateUtils.DateFormatter> formatters) {
        this.useChinese = false;
        this.display = formatters.first;
    }

    public String format(DateUtils.DateFormatter formatter, String date) {
        if (display == null) {
            return formatter.formatDateWithFlags(date, "-", false, useChinese, true);
        }
        java.util.Date parsed = android.text.TextUtils.isEmpty(date) ? null : formatter.parse(date);
        if (parsed == null) {
            return "-";
        }
        // Parsed and shown in the same (default) zone, so the day stays the same.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(parsed);
        return display.formatCalendar(calendar);
    }
}
