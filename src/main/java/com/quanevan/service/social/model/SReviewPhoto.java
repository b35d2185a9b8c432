package com.quanevan.service.social.model;

public class SReviewPhoto {
    public String photoUrl;
    public int photoIndex;
}
