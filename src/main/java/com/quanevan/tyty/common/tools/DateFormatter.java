package com.quanevan.tyty.common.tools;

/**
 * Formats a date for display: through the given {@link DateUtils.DateFormatter}, in Chinese
 * (e.g. 2024年3月5日) when asked for, else with dashes; an empty date shows as "-".
 */
public class DateFormatter {

    private final boolean useChinese;

    public DateFormatter(boolean useChinese) {
        this.useChinese = useChinese;
    }

    public String format(DateUtils.DateFormatter formatter, String date) {
        return formatter.formatDateWithFlags(date, "-", false, useChinese, true);
    }
}
