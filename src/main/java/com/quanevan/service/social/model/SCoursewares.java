package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

public class SCoursewares implements Serializable {
    public String snapshotUrl;
    public String title;
    public String date;
    public eContentType contentType;
    public eRecordType recordType;
    public String contentId;
    public String lessonId;
    public String sourceContentId;
    public eContentType sourceContentType;
    public boolean hasVideo;
    public boolean hasAudio;
    public String sortWeight;

    public SShare toShare() {
        SShare x = new SShare();
        x.snapshotUrl = snapshotUrl;
        x.title = title;
        x.date = date;
        x.contentType = contentType;
        x.lessonId = lessonId;
        x.sourceContentId = sourceContentId;
        x.sourceContentType = sourceContentType;
        x.hasVideo = hasVideo;
        x.hasAudio = hasAudio;
        return x;
    }

    public SCoursewares fromPaper(Paper paper) {
        this.title = paper.title;
        this.contentId = paper.contentId;
        this.contentType = paper.contentType;
        this.snapshotUrl = paper.snapshotUrl;
        this.lessonId = paper.lessonId;
        this.hasVideo = paper.hasVideo;
        this.recordType = paper.recordType;
        this.date = paper.date;
        this.sourceContentId = paper.sourceContentId;
        this.sourceContentType = paper.sourceContentType;
        this.hasAudio = paper.hasAudio;
        this.sortWeight = paper.sortWeight;
        return this;
    }

    /** Fills this courseware from the work and returns it, so that a list can take it at once. */
    public SCoursewares fromOpus(SOpus sOpus) {
        this.snapshotUrl = sOpus.snapshotUrl;
        this.title = sOpus.title;
        this.date = sOpus.date;
        this.contentType = sOpus.contentType;
        this.hasVideo = sOpus.hasVideo;
        this.recordType = sOpus.recordType;
        this.sourceContentId = sOpus.sourceContentId;
        this.sourceContentType = sOpus.sourceContentType;
        this.lessonId = sOpus.lessonId;
        return this;
    }

    public Paper toPaper() {
        Paper x = new Paper();
        x.snapshotUrl = snapshotUrl;
        x.title = title;
        x.date = date;
        x.contentType = contentType;
        x.recordType = recordType;
        x.contentId = contentId;
        x.lessonId = lessonId;
        x.sourceContentId = sourceContentId;
        x.sourceContentType = sourceContentType;
        x.hasVideo = hasVideo;
        x.hasAudio = hasAudio;
        x.sortWeight = sortWeight;
        return x;
    }

    public SSimpleLesson toLesson() {
        SSimpleLesson x = new SSimpleLesson();
        x.snapshotUrl = snapshotUrl;
        x.title = title;
        x.lessonId = lessonId;
        x.sourceContentId = sourceContentId;
        x.sourceContentType = sourceContentType;
        x.hasVideo = hasVideo;
        x.hasAudio = hasAudio;
        return x;
    }
    public SUser user;

    public boolean isCoursewareGroup() {
        return contentType != null && contentType.isCoursewareGroup();
    }

    public SOpus toOpus() {
        SOpus opus = new SOpus();
        opus.snapshotUrl = snapshotUrl;
        opus.title = title;
        opus.date = date;
        opus.contentType = contentType;
        opus.recordType = recordType;
        opus.sourceContentId = sourceContentId;
        opus.sourceContentType = sourceContentType;
        opus.hasVideo = hasVideo;
        return opus;
    }

    public ShareOption toShareOption(ShareOption.eShareType shareType, String index) {
        ShareOption option = new ShareOption();
        option.mediaId = contentId;
        option.shareType = shareType;
        option.index = index;
        option.contentType = contentType;
        return option;
    }
}
