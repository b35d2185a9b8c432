/*
 * Two word-query sources, each with a localized label.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eQueryMyWordsSourceEnum {
    inUseStudyPlan,         //当前学习计划
    All,                    //全部
    ;

    /**
     * Both constants have a case; the empty-string start is returned only for a constant added
     * without one.
     */
    public String getText() {
        String name = "";
        switch (this) {
            case inUseStudyPlan:
                name = SkinUtils.getString(R.string.description_dangqianjiaocai);
                break;
            case All:
                name = SkinUtils.getString(R.string.description_quanbuzhangwo);
                break;
        }

        return name;
    }
}
