/*
 * A picker entry whose value is a count of minutes and whose text is prepared at creation. The
 * value is either minutes since midnight for a start time or a length in minutes for a duration.
 * Static factories set the kind, value and text together. Static helpers convert between minute
 * counts and clock strings, capping values at 23:59.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.picker.PickerItemBase;

import resource.SkinUtils;

public class PickScheduleCourseTime extends PickerItemBase<Integer> {
    /**
     * 1439: the largest minute-of-day value the formatters allow.
     */
    public static int maxMinutes = 23 * 60 + 59;  // 23:59 in minutes
    public static int noonMinutes = 12 * 60;      // 12:00 in minutes
    public static int afternoonStartMinutes = 13 * 60; // 13:00 in minutes

    private ePickTimeType timeType;

    public static PickScheduleCourseTime createCycle(int minutes, String str) {
        PickScheduleCourseTime time = new PickScheduleCourseTime();
        time.timeType = ePickTimeType.cycle;
        // For the cycle kind, the caller supplies the text instead of having it formatted.
        time.value = minutes;
        time.text = str;
        return time;
    }

    public static PickScheduleCourseTime createDuration(int minutes) {
        PickScheduleCourseTime time = new PickScheduleCourseTime();
        time.timeType = ePickTimeType.duration;
        time.value = minutes;
        time.text = formatDuration(minutes);
        return time;
    }

    public static PickScheduleCourseTime createStartTime(int minutes) {
        PickScheduleCourseTime time = new PickScheduleCourseTime();
        time.timeType = ePickTimeType.startTime;
        time.value = minutes;
        time.text = formatClock(minutes);
        return time;
    }

    public static String formatDuration(int minutes) {
        String format = SkinUtils.getString(R.string.description_f_zhong);
        // For example, 45 gives "45" followed by the localized minutes suffix.
        return String.format( "%d%s", minutes, format );
    }

    public static String trimSeconds(String time) {
        // Only the three-part form is shortened: "09:30:00" becomes "09:30", while "09:30" or a
        // string with no colon comes back unchanged.
        if (time.contains(":")) {
            String[] segments = time.split(":");
            if (segments.length == 3) {
                return String.format("%s:%s", segments[0], segments[1]);
            }
        }
        return time;
    }

    public static String formatClampedTime(int minutes) {
        // Capped only from above: 1500 becomes 1439 and gives "23:59:00", and 600 gives
        // "10:00:00".
        if (minutes >= maxMinutes) {
            minutes = maxMinutes;
        }
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        return String.format("%02d:%02d:00", hours, remainingMinutes);
    }

    public static String formatClockWithLabel(int minutes, boolean isClock) {
        // Clamped into 0..1439 before formatting.
        if (minutes < 0) {
            minutes = 0;
        }
        if (minutes > maxMinutes) {
            minutes = maxMinutes;
        }
        String label = null;
        // In clock mode, 13:00 or later switches to the afternoon label and subtracts 12 hours:
        // 870 (14:30) gives "02:30". 750 (12:30) stays "12:30" under the morning label.
        if (minutes >= afternoonStartMinutes && isClock) {
            label = SkinUtils.getString(R.string.description_x_wu); // 下午
            minutes -= noonMinutes;
        } else {
            label = SkinUtils.getString(R.string.description_s_wu); // 上午
        }
        // Without isClock the label is computed but not used: 545 gives "09:05".
        if (isClock) {
            // 英文需要把上下午放在时间后面
            if(AppBootstrap.kidsSetting.language == eLan.ch) {
                return String.format("%s %02d:%02d", label, minutes / 60, minutes % 60);
            }else{
                return String.format("%02d:%02d %s", minutes / 60, minutes % 60, label);
            }
        } else {
            return String.format("%02d:%02d", minutes / 60, minutes % 60);
        }
    }

    public static int clampMinutes(int minutes) {
        // Only the upper bound is applied; negative values pass through unchanged.
        return minutes >= maxMinutes ? maxMinutes : minutes;
    }

    public static String formatClock(int minutes) {
        return formatClockWithLabel(minutes, false);
    }

    /** Same as createStartTime: text "HH:mm". */
    public static PickScheduleCourseTime ofStartTime(int minutes) {
        return createStartTime(minutes);
    }

    /** Same as createDuration: text with the minutes suffix. */
    public static PickScheduleCourseTime ofDuration(int minutes) {
        return createDuration(minutes);
    }

    /** Same as trimSeconds: "09:30:00" gives "09:30". */
    public static String normalizeTime(String time) {
        return trimSeconds(time);
    }

    /** Same as formatClampedTime: the "HH:mm:00" sent to the server, capped at 23:59. */
    public static String formatMinutes(int minutes) {
        return formatClampedTime(minutes);
    }

    /** Same as clampMinutes: minutes capped at 23:59, for durations that end at midnight. */
    public static int countUnits(int minutes) {
        return clampMinutes(minutes);
    }

    /** The value: minutes since midnight, or the duration in minutes. */
    public Integer getMinutes() {
        return value;
    }

    /** The text the factory wrote. */
    public String getLabel() {
        return text;
    }

    public String getDisplayText() {
        return text;
    }

    public enum ePickTimeType {
        cycle,
        startTime,
        duration
    }
}
