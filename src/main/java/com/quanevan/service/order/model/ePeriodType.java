/*
 * Five period units, with getTypeName returning the localized unit word for a constant from string
 * resources through SkinUtils.
 */
package com.quanevan.service.order.model;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum ePeriodType {
    ordinary,
    day,
    month,
    quarter,
    year,
    ;

    /**
     * Starts from an empty string and overwrites it in the matching case; a constant with no case
     * returns that empty string.
     */
    public String getTypeName() {
        String type = "";
        switch (this) {
            case ordinary:
                type = SkinUtils.getString(R.string.description_k_shi);
                break;
            case day:
                type = SkinUtils.getString(R.string.description_tian);
                break;
            case month:
                type = SkinUtils.getString(R.string.description_yue);
                break;
            case year:
                type = SkinUtils.getString(R.string.description_nian);
                break;
        }
        return type;
    }

}
