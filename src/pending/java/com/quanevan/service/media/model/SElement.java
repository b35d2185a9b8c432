package com.quanevan.service.media.model;

public class SElement {
    public String taskStatus;
    public String redoStatus;
    public SElmAnswer answer;
    public SElmTask task;
    public String sourceType;
    public String title;
    public String taskTitle;
    public String projectType;
    public String workcellType;
    public String sourceHelper;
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
    public boolean redoDoneStatus;
    public boolean toCheck;
    public boolean done;
    public boolean answerContentIdValid;
    public boolean redo;
    public boolean serial;
    public boolean check;
    public boolean overdue;
    public boolean practiseHomework;
    public String shareId;

    public String getWorkcellType() {
        return workcellType;
    }

    public boolean isRedoDoneStatus() {
        return redoDoneStatus;
    }

    public boolean isToCheck() {
        return toCheck;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isAnswerContentIdValid() {
        return answerContentIdValid;
    }

    public boolean isRedo() {
        return redo;
    }

    public boolean isSerial() {
        return serial;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public boolean isPractiseHomework() {
        return practiseHomework;
    }

    public String getShareId() {
        return shareId;
    }
}
