package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.agc.eCoursewareContentType;

public class AgcArgu {
    public String id;
    public String title;
    public eContentType contentType;
    public eAgcType agcType;
    public String mediaId;
    public String lessonId;
    public boolean onlyVideo;
    public String sourceContentId;
    public eContentType sourceContentType;
    public boolean coursePublic;
    public eWayCreationType wayCreationType;
    public eCoursewareContentType coursewareContentType;
}
