package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class STimelineArgu {
    public int bookId;
    public int lessonId;
    public eContentType contentType;
    public String title;
    public String videoUrl;
    public String videoId;
    public String snapshotUrl;
    public String dubbingVideoUrl;
    public String id;
    public String taskId;
}
