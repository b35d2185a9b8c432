package com.quanevan.service.social.model;

public class SEvaluationScore {
    public String mediaId;
    public Object contentType; // DRAFT type None
    public String score;
    public Object cacheUser; // DRAFT type None
    public String title;

    public SEvaluationScore(String p0, Object contentType) { // DRAFT ctor
        this.contentType = contentType;
    }
}
