package com.quanevan.service.social.model;

public class gson_UserPeriodArgu {
    public UserPeriodArgu UserPeriodArgu;

    public gson_UserPeriodArgu(UserPeriodArgu UserPeriodArgu) {
        this.UserPeriodArgu = UserPeriodArgu;
    }
}
