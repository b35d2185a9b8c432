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
    public Object bookVersion; // DRAFT type None
    public eBookType bookType;
    public eVoiceAssessType voiceAssess;
    public boolean hasVideo;
    public SUser user;
    public eRecordType recordType;
    public String date;
    public eRedoStatus redoStatus;
    public Object folderType; // DRAFT type None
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

    public SShare toShare() { // DRAFT method src/pending/java/app/alnolio/AlnoLioPage.java:370
        return null;
    }

    public SShare toShare(boolean p0) { // DRAFT method src/pending/java/app/alnolio/AlnoLioPage.java:370
        return null;
    }

    public SShare toShare(boolean p0, boolean p1) { // DRAFT method src/pending/java/app/alnolio/AlnoLioPage.java:370
        return null;
    }

    public boolean isCoursewareGroup() { // DRAFT method src/pending/java/app/bookmark/OpusListFragment.java:445
        return false;
    }

    public boolean isHomework() { // DRAFT method src/pending/java/app/courseware2/CoursewareManager.java:407
        return false;
    }

    public boolean isFolder() { // DRAFT method src/pending/java/app/obvarex/PaperSelectFragment.java:195
        return false;
    }

    public SOpus tOpus() { // DRAFT method src/pending/java/app/obvarex/PaperSelectFragment.java:366
        return null;
    }

    public boolean hasReview() { // DRAFT method src/pending/java/app/obvarex/PaperSelectFragment.java:581
        return false;
    }

    public SMedia toMedia() { // DRAFT method src/pending/java/app/paper/PaperListFragment.java:278
        return null;
    }

    public SSimpleLesson toAgcSimpleLesson() { // DRAFT method src/pending/java/app/select/PaperPickerPage.java:288
        return null;
    }

    public ShareOption toShareOption(Object p0, String p1) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/books/AllCoursewareCollectionActivity.java:312
        return null;
    }

    public String getShareId() {
        return shareId;
    }

    public String getContentId() {
        return contentId;
    }
}
