/*
 * Review states of a leave request, each with a display label and a numeric index.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eLeaveStatus {//0 待审核 1审核不通过 2审核通过 3已撤销

    /**
     * 待审核
     */
    toBeReviewed,
    /**
     * 审核不通过
     */
    failed,
    /**
     * 审核通过
     */
    passed,
    /**
     * 已撤销
     */
    retracted;

    public String getStrName() {
        switch (this) {
            case toBeReviewed:
                return SkinUtils.getString(R.string.title_wait_audits);
            case failed:
                return SkinUtils.getString(R.string.button_wtg);
            case passed:
                return SkinUtils.getString(R.string.description_apply_success);
            case retracted:
                return SkinUtils.getString(R.string.button_ycx);
        }
        return "";
    }

    /**
     * Returns 0 to 3 in declaration order, the same scale as the comment on the enum, so it equals
     * ordinal() for every constant; none of the four reaches the -1 fallback.
     */
    public int getIndexByStatus() {
        switch (this) {
            case toBeReviewed:
                return 0;
            case failed:
                return 1;
            case passed:
                return 2;
            case retracted:
                return 3;
        }
        return -1;
    }
}
