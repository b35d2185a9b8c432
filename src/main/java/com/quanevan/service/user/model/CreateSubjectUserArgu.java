package com.quanevan.service.user.model;

import java.util.List;

public class CreateSubjectUserArgu {
    public CreateSubjectUserInner createSubjectUserInner;

    public CreateSubjectUserArgu(CreateSubjectUserInner createSubjectUserInner) {
        this.createSubjectUserInner = createSubjectUserInner;
    }

    public CreateSubjectUserArgu() {
    }

    public static class CreateSubjectUserInner {
        public List<SSubject> subjects;
        public boolean ishomeschoolAccount;
        public List<SUser> user;
        public String endDate;
        public String timeType;
        public eTimeDurType timeDurType;
        public int duration;

        public void setUser(java.util.List<com.quanevan.service.user.model.SUser> user) {
            this.user = user;
        }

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
