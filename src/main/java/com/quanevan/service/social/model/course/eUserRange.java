/*
 * Whether a setting applies to all courses or only some, with a display label for each.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eUserRange {
    all,
    part;

    public String getStrName() {
        switch (this) {
            case all:
                return SkinUtils.getString(R.string.button_all_kc);
            case part:
                return SkinUtils.getString(R.string.button_part_course);
        }
        // Neither constant reaches this, since both return above.
        return SkinUtils.getString(R.string.description_q_bu);
    }
}
