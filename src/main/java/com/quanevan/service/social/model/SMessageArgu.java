package com.quanevan.service.social.model;

import java.util.List;

public class SMessageArgu {
    public String contentId;
    public String contentType;
    public String textReview;
    public String audioReview;
    public String audioReviewType;
    public String breakpoint;
    public String scoreAuto;
    public String scoreTeacher;
    public String scoreFlower;
    public String homeworkScore;
    public List<SReviewPhoto> reviewPhotos;
    public String appraiseToType;
    public PostilBean postil;
}
