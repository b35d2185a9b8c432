/*
 * Holds string constants whose values equal their own field names, plus three empty marker
 * annotations. all, unread and read form one group, and the remaining constants form another.
 */
package com.quanevan.service.message.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class eMessage {

    /**
     * SOURCE retention keeps these markers out of class files, so they serve only for reading or
     * checking source and cannot be found by reflection at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface eMessageType{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface eMessageStatus{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface eWorkcellNoticeType{}

    public static final String all = "all";//所有消息

    //未读
    public static final String unread = "unread";

    //已读
    public static final String read = "read";

    public static final String systemInNotice = "systemInNotice";

    public static final String applyToJoinNotice = "applyToJoinNotice";

    public static final String teaReview = "teaReview";

    public static final String teaUrge = "teaUrge";

    public static final String teaArrangeNew = "teaArrangeNew";

    public static final String teaReqRedo = "teaReqRedo";

    public static final String leaveNotice = "leaveNotice";

    public static final String courseNotice = "courseNotice";


    public static final String workcellNotice = "workcellNotice";


    public static final String othersNotice = "othersNotice";
}
