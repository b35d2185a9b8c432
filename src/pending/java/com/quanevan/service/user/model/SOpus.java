package com.quanevan.service.user.model;

import java.util.List;

public class SOpus {
    public String snapshotUrl;
    public String title;
    public String date;
    public eContentType contentType;
    public String redoStatus;
    public String id;
    public boolean hasVideo;
    public String recordType;
    public String sourceType;
    public String newRecordType;
    public String sourceContentId;
    public eContentType sourceContentType;
    public SUser user;
    public int flower;
    public String thumb;
    public String userId;
    public List<String> shareTypes;
    public String audioReviewId;
    public String textReviewId;
    public String postilCommentId;
    public String lessonId;
    public String reasonText;
    public String reasonAudio;
    public String taskEndDate;
    public int[] contentIndexs;
    public String openMode;
    public boolean coursewareGroup;
    public boolean folder;
    public boolean homework;
    public boolean redo;
    public boolean teaUpdate;

    public boolean isCoursewareGroup() {
        return coursewareGroup;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isHomework() {
        return homework;
    }

    public boolean isRedo() {
        return redo;
    }

    public boolean isTeaUpdate() {
        return teaUpdate;
    }
}
