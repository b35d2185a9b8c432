/*
 * Three goods source kinds. getStrName gives course one localized label and every other constant,
 * all included, the second label.
 */
package com.quanevan.service.order.model;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eGoodsSourceType {
    all, // 都有
    course,
    courseCard,
    ;

    public String getStrName() {
        return SkinUtils.getString(this == course ? R.string.description_k_cheng : R.string.description_p_o_class_hour_card);
    }
}
