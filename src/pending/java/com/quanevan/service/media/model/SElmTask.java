package com.quanevan.service.media.model;

import java.util.List;

public class SElmTask {
    public eTaskType taskType;
    public String contentId;
    public String snapShotUrl;
    public String sourceContentId;
    public eContentType sourceContentType;
    public int lessonVersion;
    public eContentType contentType;
    public String taskId;
    public String examUrl;
    public int[] contentIndexs;
    public String title;
    public String lessonId;
    public List<PagePointReadItemArgus> workReadItems;
    public String endDateTime;
    public String startDateTime;
    public String dateRedo;
    public String dateDone;
    public eWorkSupportStatusType workSupportStatus;
    public int cycle;
}
