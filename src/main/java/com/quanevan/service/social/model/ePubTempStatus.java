/*
 * Publish states, each mapped to a localized label.
 */
package com.quanevan.service.social.model;

import resource.SkinUtils;

public enum ePubTempStatus {
    save,
    modify,
    publish,
    publishError,
    all,

    ;
    /**
     * Starts from an empty string and fills it by switch through SkinUtils.getString. All five
     * constants have a case, so "" is returned only if a constant is added without one. The all
     * label comes from the service package's R; the others come from the common package's R.
     */
    public String getName() {
        String name = "";
        switch (this) {
            case save:
                name = SkinUtils.getString(com.quanevan.common.R.string.button_undistributed);
                break;
            case modify:
                name = SkinUtils.getString(com.quanevan.common.R.string.button_edit_distribute);
                break;
            case publish:
                name = SkinUtils.getString(com.quanevan.common.R.string.description_distributed);
                break;
            case publishError:
                name = SkinUtils.getString(com.quanevan.common.R.string.message_tst_exam_fail);
                break;
            case all:
                name = SkinUtils.getString(com.quanevan.service.R.string.description_q_bu);
                break;
        }

        return name;
    }
}
