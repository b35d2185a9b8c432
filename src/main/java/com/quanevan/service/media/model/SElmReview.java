package com.quanevan.service.media.model;

public class SElmReview {
    public String mediaId;
    public String reviewContent;
}
