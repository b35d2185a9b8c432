package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AssignmentResponse extends ServiceResponse {
    public SAssignment assignment;

    public void filterNotValidData() { // DRAFT method src/pending/java/com/quanevan/tyty/qpinst/activity/main/MainPagePresenter.java:529
        
    }
}
