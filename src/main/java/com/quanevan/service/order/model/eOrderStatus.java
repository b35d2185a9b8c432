/*
 * Eleven order states and a static lookup, getStatueName, that maps each state to a localized
 * label through SkinUtils. The lookup is static, so it takes the state as an argument rather than
 * being called on the constant.
 */
package com.quanevan.service.order.model;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eOrderStatus {
    waitPay,     // 待支付
    paid,        // 已支付
    waitFill,    // 待补款
    cancel,      // 已取消
    close,       // 已关闭
    complete,    // 已完成
    invalid,     // 无效
    waitReview,  // 待审核
    invalidWaitReview, // 无效待审核
    reviewPass,  // 审核通过
    reviewRefuse, // 审核拒绝
    ;
    /**
     * Needs a non-null argument, because switching on a null enum throws NullPointerException.
     * Each resource key is description_enum_order_status_ plus the constant name; for example,
     * waitFill reads description_enum_order_status_waitFill. Every one of the eleven constants has
     * a case, so the empty starting value comes back only if a constant is added without a case.
     */
    public static String getStatueName(eOrderStatus eAuditStatus) {
        String ret = "";
        switch (eAuditStatus) {
            case waitPay:
                ret = SkinUtils.getString(R.string.description_enum_order_status_waitPay);
                break;
            case paid:
                ret = SkinUtils.getString(R.string.description_enum_order_status_paid);
                break;
            case waitFill:
                ret = SkinUtils.getString(R.string.description_enum_order_status_waitFill);
                break;
            case cancel:
                ret = SkinUtils.getString(R.string.description_enum_order_status_cancel);
                break;
            case close:
                ret = SkinUtils.getString(R.string.description_enum_order_status_close);
                break;
            case complete:
                ret = SkinUtils.getString(R.string.description_enum_order_status_complete);
                break;
            case invalid:
                ret = SkinUtils.getString(R.string.description_enum_order_status_invalid);
                break;
            case waitReview:
                ret = SkinUtils.getString(R.string.description_enum_order_status_waitReview);
                break;
            case invalidWaitReview:
                ret = SkinUtils.getString(R.string.description_enum_order_status_invalidWaitReview);
                break;
            case reviewPass:
                ret = SkinUtils.getString(R.string.description_enum_order_status_reviewPass);
                break;
            case reviewRefuse:
                ret = SkinUtils.getString(R.string.description_enum_order_status_reviewRefuse);
                break;
        }
        return ret;
    }
}
