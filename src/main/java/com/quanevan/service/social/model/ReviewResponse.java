package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ReviewResponse extends ServiceResponse {
    public SReview review;
}
