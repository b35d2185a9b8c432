/*
 * Flat public-field record of a user's enrollment details: ids, enrollment source, class,
 * introducer, display names, gender and remarks, plus one SubjectItem per institution subject.
 * Every value is kept as a string, even gender and ishomeschoolAccount.
 */
package com.quanevan.service.user.model;

import java.util.List;

public class FormalizeUserArgu {
    public String intendedStudentId;
    public String userId;
    public String enrollmentSourceId;
    public String enrollmentSourceDesc;
    public String classId;
    public List<SubjectItem> subjectList;

    public String introducerType;
    public String introducerId;
    public String introducerName;
    public String nickNameNote;
    public String nickName;
    public String userName;
    public String gender;
    public String remark;
    public String addValidateTime;

    public String ishomeschoolAccount;

    public static class SubjectItem {
        public String instId;
        public String subjectType;
        public String subjectName;
        public int purchaseCourse;

        /**
         * Mind the parameter order: subjectName comes before subjectType, the reverse of the field
         * order.
         */
        public SubjectItem(String instId, String subjectName, String subjectType, int purchaseCourse) {
            this.instId = instId;
            this.subjectName = subjectName;
            this.subjectType = subjectType;
            this.purchaseCourse = purchaseCourse;
        }
    }
}
