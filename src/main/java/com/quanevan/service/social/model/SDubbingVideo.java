package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SDubbingVideo {
    public eContentType contentType;
    public String snapshotUrl;
    public String dubbingVideoId;
    public String dubbingVidoeUrl;
    public String title;
    public String taskId;
    public String id;
    public String textReviewId;
    public String audioReviewId;
    public boolean textRedDotShow;
    public boolean audioRedDotShow;
}
