package com.quanevan.service.social.model;

public class SharingDubbingWorks {
    public boolean mIsStar;
    public boolean mIsMyContent;
    public String mediaId;
    public String title;
    public String snapshotUrl;
    public Object contentType;
    public String nickname;
    public boolean mIsTeacherContent;
    public String taskId;
}
