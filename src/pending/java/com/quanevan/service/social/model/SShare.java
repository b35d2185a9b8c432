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
    public String objectName;
    public String iD;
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
    public Object taskChannel; // DRAFT type None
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
    public Object review; // DRAFT type None
    public String textReviewId;
    public String audioReviewId;
    public String postilCommentId;
    public eLabelType labelType;
    public String doneCount;
    public Object allUsers; // DRAFT type None
    public String urgeWorkcellDate;
    public boolean autoEvaluate;
    public boolean autoCheck;

    public boolean isFolder() { // DRAFT method src/pending/java/app/alnolio/AlnoLioPage.java:212
        return false;
    }

    public String getID() {
        return iD;
    }

    public boolean isCoursewareGroup() { // DRAFT method src/pending/java/app/alnolio/AlnoLioPage.java:386
        return false;
    }

    public void fromPaper(Paper p0) { // DRAFT method src/pending/java/app/attainment/books/AttainmentBookPage.java:294
        
    }

    public boolean hasAgeDesc() {
        return ageDesc != null && !ageDesc.isEmpty();
    }

    public boolean showPlayRecord() { // DRAFT method src/pending/java/app/classcontent/ShareCellPresenter.java:114
        return false;
    }

    public boolean showPlayRecord(boolean p0) { // DRAFT method src/pending/java/app/classcontent/ShareCellPresenter.java:114
        return false;
    }

    public boolean showExam() { // DRAFT method src/pending/java/app/classcontent/ShareCellPresenter.java:120
        return false;
    }

    public String getObjectName() {
        return objectName;
    }

    public Object fromMedia(SMedia p0) { // DRAFT method src/pending/java/app/lecture/SyncBookOpener.java:78
        return null;
    }

    public SSimpleLesson toAgcSimpleLesson() { // DRAFT method src/pending/java/app/select/MultiSelectSharePage.java:87
        return null;
    }

    public boolean isBookTypeDubbing() { // DRAFT method src/pending/java/app/selrotro/BookCache.java:138
        return false;
    }

    public boolean isBookTypeVideo() { // DRAFT method src/pending/java/app/selrotro/BookCache.java:138
        return false;
    }

    public boolean isBookTypeAudio() { // DRAFT method src/pending/java/app/selrotro/BookCache.java:138
        return false;
    }

    public eWorkcellStatus getWorkcellStatus() {
        return workcellStatus;
    }

    public boolean isUnpush() { // DRAFT method src/pending/java/app/ui/cell/GroupHomeworkHolder.java:153
        return false;
    }

    public Paper toPaper() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/books/add/SelectAddToCategory.java:126
        return null;
    }

    public boolean isPublishing() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/group/homework/ClassHomeworkSubview.java:271
        return false;
    }

    public SShareAssignment toShareAssignment() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/group/homework/ClassHomeworkSubview.java:523
        return null;
    }

    public boolean isTeachUpload() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/CustomeHomeworkReviewActivity.java:284
        return false;
    }

    public SUser getCombinedUser(Object p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/CustomeHomeworkReviewActivity.java:285
        return null;
    }

    public static class AssignmentsUser implements Serializable {
        public String showName;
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

        public String getShowName() {
            return showName;
        }
    }
}
