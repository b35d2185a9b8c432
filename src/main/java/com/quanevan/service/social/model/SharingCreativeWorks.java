package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SharingCreativeWorks {
    public eContentType contentType;
    public boolean mIsMyContent;
    public boolean mIsTeacherContent;
    public boolean hasVideo;
    public String mContentId;
    public String mTitle;
    public String mHomeworkImgStuUrl;
    public String nickname;
    public String userId;
}
