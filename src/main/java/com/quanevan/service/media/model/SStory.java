package com.quanevan.service.media.model;

public class SStory {
    public String textReviewId;
    public String audioReviewId;
    public String postilCommentId;
}
