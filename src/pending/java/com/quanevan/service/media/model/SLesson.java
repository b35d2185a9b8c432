package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.LectureLiveContent;
import java.util.ArrayList;
import java.util.List;

public class SLesson {
    public String mediaId;
    public String lessonId;
    public String snapshotUrl;
    public String title;
    public String videoUrl;
    public boolean hasAudio;
    public String hasPhoto;
    public String hasVideo;
    public String voiceAssess;
    public String hasExam;
    public String hasOffice;
    public String examUrl;
    public String officerUrl;
    public String hasDubbing;
    public int lessonVersion;
    public boolean isLock;
    public boolean isRelatedLock;
    public boolean hasRelated;
    public boolean hasGuideReading;
    public String audioUrl;
    public String config;
    public boolean isVideoRelated;
    public LectureLiveContent lectureContent;
    public ArrayList<String> photoUrls;
    public List<String> videoUrls;
    public List<Object> transTexts;
    public List<Object> pointReads;
    public eContentType contentType;

    public com.quanevan.service.common.model.eContentType getContentType() {
        return contentType;
    }
}
