package com.quanevan.tyty.common.model.task;

import android.text.TextUtils;

import com.quanevan.service.media.model.ExtendConfig;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eOpenType;

import java.util.List;

/**
 * One task of a homework as a student or teacher opens it: the task element from the server,
 * together with the assignment it belongs to and the extras the task screens need.
 */
public class TaskElement extends SElement {

    public String assignmentId;
    public eOpenType openType = eOpenType.open_1;
    public boolean hasSupportLateTask;
    public String workcellShareStartDateTime;
    public String workcellShareSettingId;
    public List<ExtendConfig> workcellTaskExtendConfigs;
    public boolean hasDot;
    public boolean hasRelated;
    public boolean isRelatedLock;

    public TaskElement() {
    }

    /**
     * A copy of element, placed in the given assignment.
     */
    public TaskElement(SElement element, String assignmentId) {
        this.assignmentId = assignmentId;
        if (element != null) {
            copyFrom(element);
            if (element instanceof TaskElement) {
                TaskElement other = (TaskElement) element;
                openType = other.openType;
                hasSupportLateTask = other.hasSupportLateTask;
                workcellShareStartDateTime = other.workcellShareStartDateTime;
                workcellShareSettingId = other.workcellShareSettingId;
                workcellTaskExtendConfigs = other.workcellTaskExtendConfigs;
                hasDot = other.hasDot;
                hasRelated = other.hasRelated;
                isRelatedLock = other.isRelatedLock;
            }
        }
    }

    private void copyFrom(SElement e) {
        taskStatus = e.taskStatus;
        redoStatus = e.redoStatus;
        answer = e.answer;
        task = e.task;
        sourceType = e.sourceType;
        title = e.title;
        taskTitle = e.taskTitle;
        projectType = e.projectType;
        workcellType = e.workcellType;
        sourceHelper = e.sourceHelper;
        paidBookType = e.paidBookType;
        isPractiseHomework = e.isPractiseHomework;
        contentType = e.contentType;
        workcellTitle = e.workcellTitle;
        mediaId = e.mediaId;
        contentId = e.contentId;
        review = e.review;
        audioReviewId = e.audioReviewId;
        textReviewId = e.textReviewId;
        postilCommentId = e.postilCommentId;
        audioRedDotShow = e.audioRedDotShow;
        textRedDotShow = e.textRedDotShow;
        reasonText = e.reasonText;
        reasonAudio = e.reasonAudio;
        postilRedDotShow = e.postilRedDotShow;
        shared = e.shared;
        isLock = e.isLock;
        reviewCount = e.reviewCount;
        checkStatus = e.checkStatus;
        workcellShareEndDateTime = e.workcellShareEndDateTime;
        serial = e.serial;
        practiseHomework = e.practiseHomework;
        shareId = e.shareId;
    }

    public boolean isTaskDone() {
        return isDone();
    }

    /** The task has an answer with a work behind it. */
    public boolean isAnswerValid() {
        return answer != null && isAnswerContentIdValid();
    }

    public boolean isRedoStatus() {
        return redoStatus == eRedoStatus.redo;
    }

    /** A teacher has left a review, by text, audio or note. */
    public boolean hasReview() {
        return !TextUtils.isEmpty(review) || !TextUtils.isEmpty(audioReviewId)
                || !TextUtils.isEmpty(textReviewId) || !TextUtils.isEmpty(postilCommentId);
    }

    /** The same task of the same assignment. */
    public boolean isSameTask(TaskElement other) {
        if (other == null || task == null || other.task == null) {
            return false;
        }
        return TextUtils.equals(task.taskId, other.task.taskId) && TextUtils.equals(assignmentId, other.assignmentId);
    }
}
