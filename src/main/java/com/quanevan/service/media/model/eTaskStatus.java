/*
 * Enumerates task states and maps each one to a localized label through string resources and
 * SkinUtils; the declaration order fixes each constant's ordinal.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.R;

import resource.SkinUtils;

/**
 * 任务状态
 */
public enum eTaskStatus {
    /**
     * 未开始
     */
    no_start,

    /**
     * 进行中
     */
    doing,

    /**
     * 已完成
     */
    done,

    /**
     * 已检查
     */
    check,

    /**
     * 无任务
     */
    notask,

    /**
     * 未检查
     */
    no_check,

    /**
     * 待点评
     */
    no_comment;

    /**
     * 获取任务状态名称
     * @param type 任务状态类型
     * @return 任务状态名称
     */
    public static String getStatusName(eTaskStatus type) {
        int id = -1;
        switch (type) {
            // no_start and notask share the same resource, so both display the same label.
            case no_start:
                id = R.string.description_wks; break;
            case doing:
                id = R.string.description_jxz; break;
            case done:
                id = R.string.description_ywj; break;
            case check:
                id = R.string.description_yjc; break;
            case notask:
                id = R.string.description_wks; break;
            case no_check:
                id = R.string.description_djc; break;
            case no_comment:
                id = R.string.description_ddp; break;
        }

        // The -1 sentinel remains only when no case matched; then an empty string is returned
        // without a resource lookup.
        return id == -1 ? "" : SkinUtils.getString(id);
    }
}
