package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;

public class SCoursewares {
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

    public SCoursewares fromPaper(Paper p0) {
        this.title = p0.title;
        this.contentId = p0.contentId;
        this.contentType = p0.contentType;
        this.snapshotUrl = p0.snapshotUrl;
        this.lessonId = p0.lessonId;
        this.hasVideo = p0.hasVideo;
        this.recordType = p0.recordType;
        this.date = p0.date;
        this.sourceContentId = p0.sourceContentId;
        this.sourceContentType = p0.sourceContentType;
        this.hasAudio = p0.hasAudio;
        this.sortWeight = p0.sortWeight;
        return this;
    }

    public void fromOpus(SOpus p0) {
        this.snapshotUrl = p0.snapshotUrl;
        this.title = p0.title;
        this.date = p0.date;
        this.contentType = p0.contentType;
        this.hasVideo = p0.hasVideo;
        this.recordType = p0.recordType;
        this.sourceContentId = p0.sourceContentId;
        this.sourceContentType = p0.sourceContentType;
        this.lessonId = p0.lessonId;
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
        option.shareType = shareType.name();
        option.index = index;
        option.contentType = contentType;
        return option;
    }
}
