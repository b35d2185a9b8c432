/*
 * Pairs a period length with its unit, and getTimeDurType turns the unit into a string resource
 * label.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.R;

import resource.SkinUtils;

public class LevelTestPeriod {

    // 时间段值
    public int timeDurValue;
    // 时间段单位
    public eTimeDurType timeDurType;

    /**
     * Day and month map to string resources; any other unit, null included, gives an empty string.
     */
    public String getTimeDurType() {
        if (timeDurType == eTimeDurType.day)
            return SkinUtils.getString(R.string.description_tian);
        else if (timeDurType == eTimeDurType.month)
            return SkinUtils.getString(R.string.description_yue);
        else
            return "";

    }

}
