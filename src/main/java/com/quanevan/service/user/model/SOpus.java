package com.quanevan.service.user.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eSourceType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.Paper;
import java.io.Serializable;
import java.util.List;

public class SOpus extends SBaseContent implements Serializable {
    public String snapshotUrl;
    public String title;
    public String date;
    public eContentType contentType;
    public eRedoStatus redoStatus;
    public boolean hasVideo;
    public eRecordType recordType;
    public eSourceType sourceType;
    public eRecordType newRecordType;
    public String sourceContentId;
    public eContentType sourceContentType;
    public SGalmeTecUser user;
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
    public com.quanevan.service.social.model.eOpenMode openMode;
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

    /**
     * The work as a paper (Paper.tOpus the other way round): its id is the paper's content and
     * media id, and its author the paper's user.
     */
    public Paper toPaper() {
        Paper x = new Paper();
        x.contentId = id;
        x.mediaId = id;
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
        x.user = user;
        x.review = hasReview();
        return x;
    }

    /** The work as the simple lesson the Agc screens open. */
    public SSimpleLesson toAgcSimpleLesson() {
        return toPaper().toAgcSimpleLesson();
    }

    /** A voice, text or marked-up review has been given. */
    public boolean hasReview() {
        return isValidId(audioReviewId) || isValidId(textReviewId)
                || isValidId(postilCommentId);
    }

    /** An id the server gave: not empty and not "0". */
    private static boolean isValidId(String id) {
        return id != null && !id.isEmpty() && !id.equals("0");
    }
}
