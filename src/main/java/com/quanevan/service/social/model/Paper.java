package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.BookDetail;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.media.model.WordBook;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import java.io.Serializable;
import java.util.List;

public class Paper implements Serializable {
    public String paidBookType;
    public String mediaId;
    public String title;
    public String validDate;
    public String contentId;
    public eContentType contentType;
    public eOpenType openType;
    public int lessonCount;
    public String snapshotUrl;
    public boolean hasBookDetails;
    public List<BookDetail> bookDetails;
    public boolean useCache;
    public boolean isLock;
    public String lessonId;
    public String parentId;
    public eBookType bookType;
    public eVoiceAssessType voiceAssess;
    public boolean hasVideo;
    public SUser user;
    public eRecordType recordType;
    public String date;
    public eRedoStatus redoStatus;
    public WordBook wordBook;
    public boolean hasExam;
    public SUser shareUser;
    public String sourceContentId;
    public eContentType sourceContentType;
    public String srcCode;
    public boolean isActive;
    public String relatedValidDate;
    public boolean isRelatedActive;
    public boolean hasPhoto;
    public boolean hasAudio;
    public boolean isSelected;
    public String shareId;
    public boolean isRelatedLock;
    public boolean defSmartMaterial;
    public boolean hasRelated;
    public boolean hasDubbing;
    public eShareGroupType shareGroupType;
    public String sortWeight;
    public LectureLiveContent lectureLiveContent;
    public boolean review;

    public SShare toShare() {
        SShare x = new SShare();
        x.paidBookType = paidBookType;
        x.mediaId = mediaId;
        x.title = title;
        x.contentType = contentType;
        x.openType = openType;
        x.lessonCount = lessonCount;
        x.snapshotUrl = snapshotUrl;
        x.isLock = isLock;
        x.lessonId = lessonId;
        x.bookType = bookType;
        x.voiceAssess = voiceAssess;
        x.hasVideo = hasVideo;
        x.user = user;
        x.date = date;
        x.hasExam = hasExam;
        x.shareUser = shareUser;
        x.sourceContentId = sourceContentId;
        x.sourceContentType = sourceContentType;
        x.hasPhoto = hasPhoto;
        x.hasAudio = hasAudio;
        x.shareId = shareId;
        x.hasDubbing = hasDubbing;
        return x;
    }

    public SOpus tOpus() {
        SOpus x = new SOpus();
        x.id = contentId;
        x.title = title;
        x.contentType = contentType;
        x.snapshotUrl = snapshotUrl;
        x.lessonId = lessonId;
        x.hasVideo = hasVideo;
        x.recordType = recordType;
        x.date = date;
        x.redoStatus = redoStatus;
        x.sourceContentId = sourceContentId;
        x.sourceContentType = sourceContentType;
        return x;
    }

    public boolean hasReview() {
        return review;
    }

    public SMedia toMedia() {
        SMedia x = new SMedia();
        x.paidBookType = paidBookType;
        x.mediaId = mediaId;
        x.title = title;
        x.validDate = validDate;
        x.contentType = contentType;
        x.openType = openType;
        x.lessonCount = lessonCount;
        x.snapshotUrl = snapshotUrl;
        x.hasBookDetails = hasBookDetails;
        x.lessonId = lessonId;
        x.parentId = parentId;
        x.bookVersion = bookVersion;
        x.bookType = bookType;
        x.hasVideo = hasVideo;
        x.hasExam = hasExam;
        x.shareUser = shareUser;
        x.sourceContentId = sourceContentId;
        x.srcCode = srcCode;
        x.isActive = isActive;
        x.relatedValidDate = relatedValidDate;
        x.isRelatedActive = isRelatedActive;
        x.hasDubbing = hasDubbing;
        return x;
    }

    public SSimpleLesson toAgcSimpleLesson() {
        SSimpleLesson x = new SSimpleLesson();
        x.paidBookType = paidBookType;
        x.mediaId = mediaId;
        x.title = title;
        x.validDate = validDate;
        x.openType = openType;
        x.snapshotUrl = snapshotUrl;
        x.isLock = isLock;
        x.lessonId = lessonId;
        x.bookType = bookType;
        x.hasVideo = hasVideo;
        x.hasExam = hasExam;
        x.sourceContentId = sourceContentId;
        x.sourceContentType = sourceContentType;
        x.srcCode = srcCode;
        x.isActive = isActive;
        x.hasPhoto = hasPhoto;
        x.hasAudio = hasAudio;
        x.isRelatedLock = isRelatedLock;
        x.hasRelated = hasRelated;
        x.hasDubbing = hasDubbing;
        return x;
    }

    public String getShareId() {
        return shareId;
    }

    public String getContentId() {
        return contentId;
    }
    public int bookVersion;
    public eFolderType folderType;

    public boolean isFolder() {
        return contentType != null && contentType.isFolder();
    }

    public boolean isCoursewareGroup() {
        return contentType != null && contentType.isCoursewareGroup();
    }

    /**
     * A paper that answers a task, as opposed to one made freely.
     */
    public boolean isHomework() {
        return recordType == eRecordType.answer;
    }

    /**
     * The share of this paper; with useLessonId the paper's lessonId is kept for the share.
     */
    public SShare toShare(boolean useLessonId) {
        SShare share = toShare();
        if (!useLessonId) {
            share.lessonId = null;
        }
        return share;
    }

    public SShare toShare(boolean useLessonId, boolean fromSearch) {
        return toShare(useLessonId);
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
