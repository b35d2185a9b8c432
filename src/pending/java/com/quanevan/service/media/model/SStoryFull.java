package com.quanevan.service.media.model;

import com.quanevan.service.common.model.ContentBase;
import com.quanevan.service.common.model.eContentType;
import java.util.List;

public class SStoryFull extends ContentBase {
    public String recordUrl;
    public String mediaId;
    public String configs;
    public String userId;
    public eContentType sourceContentType;
    public String sourceContentId;
    public int lessonVersion;
    public String date;
    public String lessonId;
    public int[] contentIndexs;
    public List<PagePointReadItemArgus> workReadItems;
    public eContentType contentType;
    public boolean hasEvaluateRecord;
    public String textReviewId;
    public String postilCommentId;
    public String audioReviewId;
    public boolean audioRedDotShow;
    public SElmReview review;
    public boolean textRedDotShow;
    public boolean postilRedDotShow;
}
