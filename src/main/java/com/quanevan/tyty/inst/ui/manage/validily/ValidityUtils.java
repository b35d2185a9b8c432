/*
 * Static helpers that convert between validity presets, durations and end-date strings and turn
 * them into display text. NO_LIMIT_DATE is the sentinel for permanent validity. isLimitedDate
 * counts only valid dates before it as a real limit, and ValidityInfo relies on this. All dates
 * are yyyy-MM-dd strings handled through DateUtils.dateOnlyFormatter.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eTimeDurType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.permission.Permissions;

import resource.SkinUtils;

public class ValidityUtils {
    /**
     * Sentinel end date meaning permanent. isLimitedDate treats this date and anything later as
     * unlimited.
     */
    public static String NO_LIMIT_DATE = "2099-12-31";   // 默认日期

    /**
     * The index equals the number, covering 0 through 12. It is used for month counts that have no
     * preset name.
     */
    private static String[] CHINESE_NUMERALS = {
            "0", "一", "二", "三", "四", "五", "六", "七", "八", "九",
            "十", "十一", "十二"
    };

    /**
     * Returns the preset length as text: months for the month presets and days ("7") for oneWeek.
     * noLimit, custom and null all give "0".
     */
    public static String getMonthsCode(eValidityType validity) {
        String durationCode = "0";
        if (validity == eValidityType.oneMonth) durationCode = "1";
        else if (validity == eValidityType.threeMonth) durationCode = "3";
        else if (validity == eValidityType.halfYear) durationCode = "6";
        else if (validity == eValidityType.oneYear) durationCode = "12";
        else if (validity
                == eValidityType.oneWeek) durationCode = "7";
        else if (validity == eValidityType.oneWeek) durationCode = "14";

        return durationCode;
    }

    /**
     * Preset lengths map back to preset names: 7 days gives the oneWeek name, and 1, 3, 6 or 12
     * months give the matching names. Other counts use the day or month templates; for example, 2
     * months goes through chineseNumber. Any other or null unit gives "".
     */
    public static String getDurationText(eTimeDurType timeDurType, int duration) {
        if (timeDurType == eTimeDurType.day) {
            if (duration == 7) {
                return eValidityType.oneWeek.getName();
            }
            return String.format(SkinUtils.getString(R.string.description_tian_enq_s), duration);
        } else if (timeDurType == eTimeDurType.month) {
            if (duration == 1) {
                return eValidityType.oneMonth.getName();
            } else if (duration == 3) {
                return eValidityType.threeMonth.getName();
            } else if (duration == 6) {
                return eValidityType.halfYear.getName();
            } else if (duration == 12) {
                return eValidityType.oneYear.getName();
            }
            return String.format(SkinUtils.getString(R.string.description_g_yue_enq_s), chineseNumber(duration));
        }

        return "";
    }

    /**
     * A null type is treated as noLimit. A custom type returns its date when that date is valid,
     * and otherwise falls back to the noLimit name.
     */
    public static String getValidityText(eValidityType shouldValidity, String date) {
        if (shouldValidity == null) shouldValidity = eValidityType.noLimit;

        if (shouldValidity == eValidityType.custom) {
            if (DateUtils.dateOnlyFormatter.isValidDate(date)) {
                return date;
            }

            shouldValidity = eValidityType.noLimit;
        }

        return shouldValidity.getName();
    }

    /**
     * Numbers outside 0 to 12, for example 13 or -1, fall back to plain decimal digits.
     */
    public static String chineseNumber(int number) {
        if (number >= 0 && number < CHINESE_NUMERALS.length) {
            return CHINESE_NUMERALS[number];
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Gives "-" unless the user is a group member or the current permissions allow managing
     * validity. With a limited end date, QiPei builds show start to end when start is not after
     * end and isvalidate is set, and otherwise show only the end. Other builds put the end into a
     * template. Without one, duration text is shown only for an unvalidated user with a duration
     * unit and a non-zero duration.
     */
    public static String getUserValidityText(SUser user) {
        String validityText = "-";
        if (user.role == eGroupRole.groupMember || Permissions.canManageValidity()) {
            if (ValidityUtils.isLimitedDate(user.endDate)) {
                if (AppBootstrap.isQiPei()) {
                    if( DateUtils.dateOnlyFormatter.isBeforeOrSame(user.startDate,user.endDate) && user.isvalidate){
                        validityText = DateUtils.dateOnlyFormatter.formatWithPatternText(user.startDate, "yyyy/MM/dd") + SkinUtils.getString(R.string.description_zhi) + DateUtils.dateOnlyFormatter.formatWithPatternText(user.endDate, "yyyy/MM/dd");
                    }else {
                        validityText = SkinUtils.getString(R.string.description_zhi) + DateUtils.dateOnlyFormatter.formatWithPatternText(user.endDate, "yyyy/MM/dd");
                    }
                } else {
                    validityText = String.format(SkinUtils.getString(R.string.description_zhi_enq_s), DateUtils.dateOnlyFormatter.formatWithPatternText(user.endDate, "yyyy/MM/dd"));
                }
            } else if (!user.isvalidate && user.timeDurType != null && user.duration != 0) {
                validityText = getDurationText(user.timeDurType, user.duration);
            }
        }
        return validityText;
    }

    /**
     * Adds the preset length to startDate, and noLimit gives the sentinel.
     */
    public static String calcEndDate(eValidityType durationMode, String startDate, boolean canAtToday) {
        String endDate = null;

        switch (durationMode) {
            case oneWeek:
                endDate = DateUtils.dateOnlyFormatter.addDaysText(startDate, 7);
                break;
            case oneMonth:
                endDate = DateUtils.dateOnlyFormatter.addMonthsText(startDate, 1);
                break;
            case threeMonth:
                endDate = DateUtils.dateOnlyFormatter.addMonthsText(startDate, 3);
                break;
            case halfYear:
                endDate = DateUtils.dateOnlyFormatter.addMonthsText(startDate, 6);
                break;
            case oneYear:
                endDate = DateUtils.dateOnlyFormatter.addMonthsText(startDate, 12);
                break;
            case noLimit:
                endDate = NO_LIMIT_DATE;
                break;
            case custom:
                break;
        }

        // When the start day should not count as a day, the end moves back one day. For example,
        // oneWeek then ends on day 7 counting the start as day 1, rather than on day 8.
        if (durationMode != eValidityType.noLimit && !canAtToday)// 如果不把当天算一天，日期往回调整1天。
        {
            endDate = DateUtils.dateOnlyFormatter.addDaysText(endDate, -1);
        }

        return endDate;
    }

    /**
     * True only for a parsable date strictly before NO_LIMIT_DATE.
     */
    public static boolean isLimitedDate(String endDate) {
        if (DateUtils.dateOnlyFormatter.isValidDate(endDate)) {
            return DateUtils.dateOnlyFormatter.isBefore(endDate, NO_LIMIT_DATE);
        }
        return false;
    }

    /**
     * Whether a custom validity's end date can be used: it must be a date in the yyyy-MM-dd form.
     */
    public static boolean isValidEndDate(String endDate) {
        return DateUtils.dateOnlyFormatter.isValidDate(endDate);
    }

    /**
     * A null first date always counts as not before.
     */
    public static boolean isDateBefore(String dateA, String dateB) {
        if (dateA == null) {
            return false;
        }
        return DateUtils.dateOnlyFormatter.isBefore(dateA, dateB);
    }

    public static boolean isDateBeforeToday(String date) {
        DateUtils.DateFormatter fmt = DateUtils.dateOnlyFormatter;
        // Compares against the start of today, so today itself is not before today.
        return fmt.isBefore(date, fmt.getTodayStartText());
    }
}
