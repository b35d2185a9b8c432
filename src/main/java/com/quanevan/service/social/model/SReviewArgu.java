package com.quanevan.service.social.model;

public class SReviewArgu {
    public eReviewType reviewType;
}
