package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.task.eLabelType;
import com.quanevan.service.user.model.SUser;
import java.io.Serializable;
import java.util.List;

public class SShare implements Serializable {
    public eQueryMeidaType mediaType;
    public String mediaId;
    public String title;
    public String snapshotUrl;
    public String shareId;
    public SUser shareUser;
    public boolean isLock;
    public eContentType contentType;
    public SUser user;
    public eBookType bookType;
    public boolean isCanRecord;
    public eOpenType openType;
    public String paidBookType;
    public int lessonCount;
    public String sourceContentId;
    public eContentType sourceContentType;
    public String lessonId;
    public boolean isShowScore;
    public int[] contentIndexes;
    public eOpenMode mOpenMode;
    public eVoiceAssessType voiceAssess;
    public List<AlnoLioInfo> alnoLioInfoList;
    public String alias;
    public boolean hasExam;
    public boolean hasVideo;
    public String ageDesc;
    public String examUrl;
    public eWorkcellType workcellType;
    public eWorkcellStatus workcellStatus;
    public String startDateTime;
    public String endDateTime;
    public boolean isWatchVideo;
    public eProjectType projectType;
    public List<ContentBindUser> contentBindUsers;
    public String description;
    public eFolderType folderType;
    public boolean hasAudio;
    public int flower;
    public boolean hasDoneExamPaper;
    public boolean timingPush;
    public String date;
    public String completedTaskNum;
    public int taskTotal;
    public eAgcType agcType;
    public eAuditStatusType auditStatusType;
    public boolean isActivate;
    public String desc;
    public boolean hasSupportLateTask;
    public String noStartCount;
    public String doingCount;
    public String noCommentCount;
    public String noCheckCount;
    public boolean hasPhoto;
    public boolean hasDubbing;
    public int openWith;
    public boolean isLectureBook;
    public SReview review;
    public String textReviewId;
    public String audioReviewId;
    public String postilCommentId;
    public eLabelType labelType;
    public String doneCount;
    public List<SShare.AssignmentsUser> allUsers;
    public String urgeWorkcellDate;
    public boolean autoEvaluate;
    public boolean autoCheck;
    public boolean teachUpload;

    public void fromPaper(Paper paper) {
        this.paidBookType = paper.paidBookType;
        this.mediaId = paper.mediaId;
        this.title = paper.title;
        this.contentType = paper.contentType;
        this.openType = paper.openType;
        this.lessonCount = paper.lessonCount;
        this.snapshotUrl = paper.snapshotUrl;
        this.isLock = paper.isLock;
        this.lessonId = paper.lessonId;
        this.bookType = paper.bookType;
        this.voiceAssess = paper.voiceAssess;
        this.hasVideo = paper.hasVideo;
        this.user = paper.user;
        this.date = paper.date;
        this.hasExam = paper.hasExam;
        this.shareUser = paper.shareUser;
        this.sourceContentId = paper.sourceContentId;
        this.sourceContentType = paper.sourceContentType;
        this.hasPhoto = paper.hasPhoto;
        this.hasAudio = paper.hasAudio;
        this.shareId = paper.shareId;
        this.hasDubbing = paper.hasDubbing;
    }

    public boolean hasAgeDesc() {
        return ageDesc != null && !ageDesc.isEmpty();
    }

    public SShare fromMedia(SMedia sMedia) {
        this.mediaId = sMedia.mediaId;
        this.title = sMedia.title;
        this.desc = sMedia.desc;
        this.lessonId = sMedia.lessonId;
        this.contentType = sMedia.contentType;
        this.snapshotUrl = sMedia.snapshotUrl;
        this.paidBookType = sMedia.paidBookType;
        this.lessonCount = sMedia.lessonCount;
        this.ageDesc = sMedia.ageDesc;
        this.hasVideo = sMedia.hasVideo;
        this.hasDubbing = sMedia.hasDubbing;
        this.openType = sMedia.openType;
        this.hasExam = sMedia.hasExam;
        this.bookType = sMedia.bookType;
        this.shareUser = sMedia.shareUser;
        this.sourceContentId = sMedia.sourceContentId;
        return this;
    }

    public SSimpleLesson toAgcSimpleLesson() {
        SSimpleLesson x = new SSimpleLesson();
        x.mediaId = mediaId;
        x.title = title;
        x.snapshotUrl = snapshotUrl;
        x.isLock = isLock;
        x.bookType = bookType;
        x.openType = openType;
        x.paidBookType = paidBookType;
        x.sourceContentId = sourceContentId;
        x.sourceContentType = sourceContentType;
        x.lessonId = lessonId;
        x.hasExam = hasExam;
        x.hasVideo = hasVideo;
        x.examUrl = examUrl;
        x.hasAudio = hasAudio;
        x.hasPhoto = hasPhoto;
        x.hasDubbing = hasDubbing;
        x.openWith = openWith;
        return x;
    }

    /** The status as its label shows it; empty while the status is unknown. */
    public String getWorkcellStatus() {
        return workcellStatus == null ? "" : eWorkcellStatus.getStatusName(workcellStatus);
    }

    public Paper toPaper() {
        Paper x = new Paper();
        x.mediaId = mediaId;
        x.title = title;
        x.snapshotUrl = snapshotUrl;
        x.shareId = shareId;
        x.shareUser = shareUser;
        x.isLock = isLock;
        x.contentType = contentType;
        x.user = user;
        x.bookType = bookType;
        x.openType = openType;
        x.paidBookType = paidBookType;
        x.lessonCount = lessonCount;
        x.sourceContentId = sourceContentId;
        x.sourceContentType = sourceContentType;
        x.lessonId = lessonId;
        x.voiceAssess = voiceAssess;
        x.hasExam = hasExam;
        x.hasVideo = hasVideo;
        x.hasAudio = hasAudio;
        x.date = date;
        x.hasPhoto = hasPhoto;
        x.hasDubbing = hasDubbing;
        return x;
    }

    public SShareAssignment toShareAssignment() {
        SShareAssignment x = new SShareAssignment();
        x.mediaId = mediaId;
        x.title = title;
        x.snapshotUrl = snapshotUrl;
        x.user = user;
        x.workcellType = workcellType;
        x.workcellStatus = workcellStatus;
        x.startDateTime = startDateTime;
        x.endDateTime = endDateTime;
        x.timingPush = timingPush;
        x.date = date;
        x.desc = desc;
        x.hasSupportLateTask = hasSupportLateTask;
        x.labelType = labelType;
        return x;
    }

    public boolean isTeachUpload() {
        return teachUpload;
    }

    public static class AssignmentsUser implements Serializable {
        public String userId;
        public String photoUrl;
        public String mobile;
        public String userName;
        public eTaskStatus assignmentStatus;
        public String totalTaskCount;
        public String doneTaskCount;
        public String checkedTaskCount;
        public String noCommentTaskCount;
        public String commentedTaskCount;
        public String showName;

        public String getShowName() {
            return showName;
        }
    }
    public String id;
    public eTaskChannel taskChannel;
    public boolean fromSyncLearning;

    public String getID() {
        return shareId;
    }

    public String getObjectName() {
        return title;
    }

    public boolean isFolder() {
        return contentType != null && contentType.isFolder();
    }

    public boolean isCoursewareGroup() {
        return contentType != null && contentType.isCoursewareGroup();
    }

    /**
     * Play records are shown for dubbing books, and for recordable shares when recording is allowed.
     */
    public boolean showPlayRecord(boolean canRecord) {
        return bookType == eBookType.dubbing_video || (canRecord && isCanRecord);
    }

    public boolean showPlayRecord() {
        return showPlayRecord(false);
    }

    public boolean showExam() {
        return hasExam;
    }

    public boolean isBookTypeDubbing() {
        return bookType == eBookType.dubbing_video;
    }

    public boolean isBookTypeVideo() {
        return bookType == eBookType.video;
    }

    public boolean isBookTypeAudio() {
        return bookType == eBookType.audio;
    }

    public boolean isUnpush() {
        return workcellStatus == eWorkcellStatus.publishing;
    }

    public boolean isPublishing() {
        return workcellStatus == eWorkcellStatus.publishing;
    }


    /**
     * The user the share is shown for: the sharer when the given user shared it, else its owner.
     */
    public SUser getCombinedUser(String userId) {
        if (shareUser != null && userId != null && userId.equals(shareUser.userId)) return shareUser;
        return user != null ? user : shareUser;
    }

    public SShare setFromSyncLearning(boolean fromSyncLearning) {
        this.fromSyncLearning = fromSyncLearning;
        return this;
    }
}
