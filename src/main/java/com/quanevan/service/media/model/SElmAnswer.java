package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;

import java.io.Serializable;

public class SElmAnswer implements Serializable {
    public eTaskStatus taskStatus;
    public String contentId;
    public eContentType contentType;
    public String score;
    public String recordUrl;
    public eAnswerType answerType;
    public String taskId;
    public String audioReviewId;
    public boolean audioRedDotShow;
    public String textReviewId;
    public boolean textRedDotShow;
    public String postilCommentId;
    public boolean postilRedDotShow;
    public long contentTimestamp;
    public boolean mediaValid;

    public boolean isMediaValid() {
        return mediaValid;
    }

    /** A done answer of a task that has no work of its own (watched, listened...). */
    public static SElmAnswer createSimpleDone(String taskId) {
        SElmAnswer answer = new SElmAnswer();
        answer.taskId = taskId;
        answer.taskStatus = eTaskStatus.done;
        return answer;
    }

    /** A done answer whose work is the given content. */
    public static SElmAnswer createUGCTaskDone(eContentType contentType, eAnswerType answerType, String taskId, String contentId) {
        SElmAnswer answer = createSimpleDone(taskId);
        answer.contentType = contentType;
        answer.answerType = answerType;
        answer.contentId = contentId;
        return answer;
    }

    /** A done answer of a custom task; the work is the given answer. */
    public static SElmAnswer createCustomTaskDone(String taskId, String answerId) {
        SElmAnswer answer = createSimpleDone(taskId);
        answer.contentType = eContentType.CustomAnswer;
        answer.contentId = answerId;
        return answer;
    }

    /** A done answer of an AI chat task: the score it reached and the recording of the talk. */
    public static SElmAnswer createAITaskDone(String score, String taskId, String recordUrl) {
        SElmAnswer answer = createSimpleDone(taskId);
        answer.score = score;
        answer.recordUrl = recordUrl;
        return answer;
    }
}
