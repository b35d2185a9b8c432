package com.quanevan.service.media.model;

import java.io.Serializable;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eSourceType;

public class SElement implements Serializable {
    public eTaskStatus taskStatus;
    public eRedoStatus redoStatus;
    public SElmAnswer answer;
    public SElmTask task;
    public eSourceType sourceType;
    public String title;
    public String taskTitle;
    public com.quanevan.service.social.model.eProjectType projectType;
    public com.quanevan.service.social.model.eWorkcellType workcellType;
    public com.quanevan.service.social.model.offlineCourse.SourceHelper sourceHelper;
    public String paidBookType;
    public boolean isPractiseHomework;
    public eContentType contentType;
    public String workcellTitle;
    public String mediaId;
    public String contentId;
    public String review;
    public String audioReviewId;
    public String textReviewId;
    public String postilCommentId;
    public boolean audioRedDotShow;
    public boolean textRedDotShow;
    public String reasonText;
    public String reasonAudio;
    public boolean postilRedDotShow;
    public boolean shared;
    public boolean isLock;
    public String reviewCount;
    public String checkStatus;
    public String workcellShareEndDateTime;
    public boolean serial;
    public boolean practiseHomework;
    public String shareId;
    /** A teacher's counts for the class: answers, checks and comments, each out of its total. */
    public int answerNum;
    public int answerTotal;
    public int checkNum;
    public int checkTotal;
    public int commentNum;
    public int commentTotal;
    /** The date the teacher last reminded the class to do the task ("yyyy-MM-dd"), or null. */
    public String urgeWorkcellDate;

    public SElement() {
    }

    /** The element of a finished exam, to open its result page again. */
    public SElement(com.quanevan.service.social.model.course.SExamResults result, eContentType contentType) {
        this.contentType = contentType;
        if (result != null) {
            title = result.title;
            task = new SElmTask();
            task.taskId = result.taskId;
            task.examUrl = result.examUrl;
            task.title = result.title;
            task.snapShotUrl = result.snapshotUrl;
            task.contentType = contentType;
        }
    }

    public com.quanevan.service.social.model.eWorkcellType getWorkcellType() {
        return workcellType;
    }

    public String getShareId() {
        return shareId;
    }

    public boolean isSerial() {
        return serial;
    }

    public boolean isPractiseHomework() {
        return practiseHomework;
    }

    /** Answered: the status is past doing (done, checked or waiting for a check or comment). */
    public boolean isDone() {
        return taskStatus == eTaskStatus.done || taskStatus == eTaskStatus.check
                || taskStatus == eTaskStatus.no_check || taskStatus == eTaskStatus.no_comment;
    }

    /** Answered and not checked yet. */
    public boolean isToCheck() {
        return taskStatus == eTaskStatus.done || taskStatus == eTaskStatus.no_check;
    }

    public boolean isCheck() {
        return taskStatus == eTaskStatus.check;
    }

    /** Sent back for a redo. */
    public boolean isRedo() {
        return redoStatus == eRedoStatus.redo;
    }

    /** The redo has been done. */
    public boolean isRedoDoneStatus() {
        return redoStatus == eRedoStatus.done;
    }

    /** The answer's work still exists. */
    public boolean isAnswerContentIdValid() {
        return answer != null && isValidId(answer.contentId);
    }

    /** Not answered and past the task's end. */
    public boolean isOverdue() {
        return !isDone() && task != null && SElmTask.isPast(task.endDateTime);
    }

    /** The task makes a work that a teacher can review: a reading, a talk, a recording, a dubbing or a custom work. */
    public boolean canReview() {
        if (task == null || task.taskType == null) {
            return false;
        }
        switch (task.taskType) {
            case read:
            case chatProduction:
            case record:
            case dubbing:
            case custom:
                return true;
            default:
                return false;
        }
    }

    /** A voice, text or marked-up review has been given. */
    public boolean hasReview() {
        return isValidId(audioReviewId) || isValidId(textReviewId)
                || isValidId(postilCommentId);
    }

    /** The student may redo the work himself while the task's redo date lasts. */
    public boolean canRedoBySelf() {
        return isDone() && canReview() && task.dateRedoValid();
    }

    /** The teacher may send the work back: it is answered and not sent back already. */
    public boolean canSenRedo() {
        return isDone() && !isRedo();
    }

    /** After a redo was asked for the given work. */
    public void refreshRedoStatus(String contentId) {
        if (answer != null && contentId != null && contentId.equals(answer.contentId)) {
            redoStatus = eRedoStatus.redo;
        }
    }

    /** An id the server gave: not empty and not "0". */
    private static boolean isValidId(String id) {
        return id != null && !id.isEmpty() && !id.equals("0");
    }

    /** Homework that is checked rather than commented: it counts checks and no comments. */
    public boolean onlyCheck() {
        return checkTotal > 0 && commentTotal == 0;
    }

    /**
     * Takes the check result the server returns after a teacher checked the task: the status,
     * the reviews and, when one came back, the answer.
     */
    public void updataCheckData(SElement checked) {
        if (checked == null) {
            return;
        }
        taskStatus = checked.taskStatus;
        redoStatus = checked.redoStatus;
        review = checked.review;
        audioReviewId = checked.audioReviewId;
        textReviewId = checked.textReviewId;
        postilCommentId = checked.postilCommentId;
        reviewCount = checked.reviewCount;
        checkStatus = checked.checkStatus;
        if (checked.answer != null) {
            answer = checked.answer;
        }
    }
}
