package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;

public class UserInfoResponse extends ServiceResponse {
    public SUser user;

    public boolean isNotFound() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/group/AddToGroup.java:683
        return false;
    }
}
