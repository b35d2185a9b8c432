package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.user.model.SUser;

public class SReportItem {
    public String appraisalDate;
    public SReportItem.TeacherUser teacherUser;
    public String templateCoverTitle;
    public SUser studentUser;
    public String templateTitle;

    public static class TeacherUser {
        public String showName;

        public String getShowName() {
            return showName;
        }
    }
}
