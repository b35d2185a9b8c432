package com.quanevan.service.social.model;

public class EnableRegistrationReviewConfigInfo {
    public boolean ischecked;

    public EnableRegistrationReviewConfigInfo(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
