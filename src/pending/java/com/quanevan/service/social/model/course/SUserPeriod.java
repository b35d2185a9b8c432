package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

public class SUserPeriod {
    public String userId;
    public String available;
    public SUser user;
    public Object consuming; // DRAFT type None
    public Object total; // DRAFT type None
}
