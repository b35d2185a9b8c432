/*
 * Groups work status and operation values as String constants rather than an enum, so callers
 * compare them with equals; three empty annotations are declared alongside.
 */
package com.quanevan.service.media.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eWorkStateType {
    /**
     * 1.全部
     */
    public static final String eAll="all";
    /**
     * 2.待完成
     */
    public static final String eTodo="todo";
    /**
     * 3.已完成
     */
    public static final String eDone="done";
    /**
     * 4.已检查
     */
    public static final String eCheck="check";

    public static final String ePast_Done="past_done";

    public static final String eWait_Start="wait_start";

    public static final String eNo_Start="no_start";

    /**
     * 删除
     */
    public static final String eDelete="delete";

    /**
     * 重做
     */
    public static final String eRedo="redo";

    public static final String eNone="none";
    /**
     * 查看
     */
    public static final String eReview="review";

    /**
     * SOURCE retention keeps these marker annotations out of the runtime, and none of them has
     * members or lists which constants it allows.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface OpertionType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusTypeDo {}
}
