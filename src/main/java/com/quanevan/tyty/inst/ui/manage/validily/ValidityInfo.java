/*
 * Holds a validity setting as either a fixed end date or an active-day duration, built from an
 * eValidityType and a date string. setValidity is the single conversion path, and the constructors
 * and parse all go through it. role is set only by the four-argument constructor.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.eTimeDurType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.model.eValidityType;

public class ValidityInfo {

    public eTimeType timeType;
    public String endDate;
    public eTimeDurType durType;
    public int duration;
    public eGroupRole role;

    public ValidityInfo() {
        timeType = null;
        endDate = null;
        durType = null;
        duration = 0;
    }

    /**
     * Fields that the chosen branch does not write keep Java defaults: null for durType and role,
     * 0 for duration.
     */
    public ValidityInfo(eValidityType type, String date, boolean time) {
        setValidity(type, date, time);
    }

    public ValidityInfo(eValidityType type, String date, boolean time, eGroupRole role) {
        setValidity(type, date, time);
        this.role = role;
    }

    /** Same as setValidity. */
    public void parse(eValidityType type, String date, boolean system) {
        setValidity(type, date, system);
    }

    /**
     * Only the fields of the chosen branch are written. Calling this again on an existing object
     * leaves the other fields with their earlier values.
     */
    public void setValidity(eValidityType type, String date, boolean system) {
        // When system is true, every type becomes an end-date setting. Custom dates that are
        // invalid or not before the sentinel become NO_LIMIT_DATE, noLimit is forced to the
        // sentinel, and any other preset stores the given date unchanged.
        if (system) {
            timeType = eTimeType.end;
            if (type == eValidityType.custom)  // 传入的是自定义类型
            {
                // isLimitedDate is false for an unparsable string and for any date on or after
                // NO_LIMIT_DATE.
                if (ValidityUtils.isLimitedDate(date)) {
                    endDate = date;
                } else {
                    endDate = ValidityUtils.NO_LIMIT_DATE; // 转为永久
                }
            } else if (type == eValidityType.noLimit) {
                endDate = ValidityUtils.NO_LIMIT_DATE; // 只要来自系统都有截至日期
            } else {
                endDate = date;
            }
        } else {
            // When system is false, presets become durations. For example, halfYear gives
            // active_day with month and 6, and oneWeek gives day and 7.
            switch (type) {
                case custom:
                    timeType = eTimeType.end;
                    if (ValidityUtils.isLimitedDate(date)) {
                        endDate = date;
                    } else {
                        endDate = ValidityUtils.NO_LIMIT_DATE; // 转为永久
                    }
                    break;
                case oneWeek:
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.day;
                    duration = 7;
                    break;
                case oneMonth:
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.month;
                    duration = 1;
                    break;
                case threeMonth:
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.month;
                    duration = 3;
                    break;
                case halfYear:
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.month;
                    duration = 6;
                    break;
                case oneYear:
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.month;
                    duration = 12;
                    break;
                // noLimit and any unlisted type fall through to a permanent end date.
                case noLimit:
                default:
                    timeType = eTimeType.end;
                    endDate = ValidityUtils.NO_LIMIT_DATE; // 永久按照date来处理，都给一个永久日期
                    break;

            }
        }
    }

}
