package com.quanevan.service.social.model;

/**
 * The institution setting enableRegistrationReview, as sent in an extended config update.
 */
public class EnableRegistrationReviewConfigInfo implements iConfigInfo {
    public boolean enableRegistrationReview;

    public EnableRegistrationReviewConfigInfo(boolean enableRegistrationReview) {
        this.enableRegistrationReview = enableRegistrationReview;
    }
}
