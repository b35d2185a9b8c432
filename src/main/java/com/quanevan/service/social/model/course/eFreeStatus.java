/*
 * Filters by free or in-use status, with all meaning both, and gives each a display label.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eFreeStatus {

    /**
     * 空闲
     */
    free,
    /**
     * 使用中
     */
    inUse,

    /**
     * 空闲，使用中
     */
    all,
    ;

    public String getStrName() {
        switch (this) {
            case free:
                return SkinUtils.getString(R.string.description_leisure);
            case inUse:
                return SkinUtils.getString(R.string.description_hold);
            // all and any unmatched value share the description_q_bu label.
            case all:
            default:
                return SkinUtils.getString(R.string.description_q_bu);
        }
    }

}
