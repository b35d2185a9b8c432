/*
 * Builds a warning push request: a warning type plus a list of users. Each user entry has course
 * details, a purchase type, remaining days, an available value and a selection flag.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.order.model.eGoodsSourceType;

import java.util.List;

public class gson_WarnPushArgu {
    public SWarnPushArgu warnPushArgu = new SWarnPushArgu();

    public static class SWarnPushArgu {
        public String warnType;

        public List<SWarnPushUser> warnPushList;
    }

    public static class SWarnPushUser {
        public String userId;

        public String userName;

        public String buyCourseType; // all 或 duration

        public String remainDays;   // 剩余天数
        public String available;
        public boolean isSelected;

        public String courseId;

        public String courseTitle;

        public eGoodsSourceType courseGoodsType;

        //--------以下辅助方法------
        public boolean showAll() {
            // Only the exact, case-sensitive texts all and duration make these helpers true. So at
            // most one of them is true, and a null buyCourseType makes both false.
            return "all".equals(buyCourseType);
        }

        public boolean showRemainDay() {
            return "duration".equals(buyCourseType);
        }
    }
}
