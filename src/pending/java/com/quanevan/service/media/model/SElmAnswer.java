package com.quanevan.service.media.model;

public class SElmAnswer {
    public String taskStatus;
    public String contentId;
    public eContentType contentType;
    public String score;
    public String recordUrl;
    public String answerType;
    public String taskId;
    public String audioReviewId;
    public boolean audioRedDotShow;
    public String textReviewId;
    public boolean textRedDotShow;
    public String postilCommentId;
    public boolean postilRedDotShow;
    public String contentTimestamp;
}
