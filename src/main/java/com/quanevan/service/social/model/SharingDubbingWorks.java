package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SharingDubbingWorks {
    public boolean mIsStar;
    public boolean mIsMyContent;
    public String mediaId;
    public String title;
    public String snapshotUrl;
    public eContentType contentType;
    public String nickname;
    public boolean mIsTeacherContent;
    public String taskId;
}
