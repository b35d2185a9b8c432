package com.quanevan.service.user.model;

import com.quanevan.service.social.model.eGroupRole;

public class UserSubjectArgu {
    public UserSubjectVos userSubjectVos;

    public UserSubjectArgu(UserSubjectVos userSubjectVos) {
        this.userSubjectVos = userSubjectVos;
    }

    public UserSubjectArgu() {
    }

    public static class UserSubjectVos {
        public java.util.List<StudentSubjectResponse.UserVos> subjects;
        public String userId;
        public String userName;
        public eGroupRole role;
        public boolean ishomeschoolAccount;
        public String endDate;
        public String timeType;
        public eTimeDurType timeDurType;
        public int duration;

        public void setEndDate(String endDate) {
            this.timeType = eTimeType.end.toString();
            this.endDate = endDate;
        }

        public void setActiveDay(eTimeDurType timeDurType, int duration) {
            this.timeType = eTimeType.active_day.toString();
            this.timeDurType = timeDurType;
            this.duration = duration;
        }
    }
}
