package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;

public class SElmAnswer {
    public eTaskStatus taskStatus;
    public String contentId;
    public eContentType contentType;
    public String score;
    public String recordUrl;
    public eAnswerType answerType;
    public String taskId;
    public String audioReviewId;
    public boolean audioRedDotShow;
    public String textReviewId;
    public boolean textRedDotShow;
    public String postilCommentId;
    public boolean postilRedDotShow;
    public long contentTimestamp;
    public boolean mediaValid;

    public boolean isMediaValid() {
        return mediaValid;
    }
}
