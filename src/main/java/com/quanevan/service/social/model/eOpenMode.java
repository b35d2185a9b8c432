/*
 * Lists the modes content can be opened in, with static checks that compare a mode by identity.
 * isOxfordType is true for any of the three oxford constants. Every check returns false for null,
 * since == against a constant is false for null.
 */
package com.quanevan.service.social.model;

public enum eOpenMode {
    normal,         //普通自由学习的打开模式
    outTime,        //过期的打开模式
    lectureBook,    //讲故事的模式
    oxford ,         //牛津流行阅读的普通模式 流行阅读分级阅读
    oxford_preview ,         //牛津预览模式 流行阅读分级阅读
    oxford_task ,         //牛津任务模式 流行阅读分级阅读
    preview,    //预览模式
    task,       //任务模式

    ;

    public static boolean isOutTime(eOpenMode mode) {
        return mode == outTime;
    }

    public static boolean isLectureBook(eOpenMode mode) {
        return mode == lectureBook;
    }

    public static boolean isOxfordLean(eOpenMode mode) {
        return mode == oxford;
    }
    public static boolean isOxfordPreview(eOpenMode mode) {
        return mode == oxford_preview;
    }
    public static boolean isOxfordTask(eOpenMode mode) {
        return mode == oxford_task;
    }

    public static boolean isOxfordType(eOpenMode mode) {
        return isOxfordLean(mode) || isOxfordPreview(mode) || isOxfordTask(mode);
    }
}
