package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

public class SSummaries {
    public SUser user;
    public int assignedPoint;
}
