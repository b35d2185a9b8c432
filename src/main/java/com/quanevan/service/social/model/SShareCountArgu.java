package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SShareCountArgu {
    public String userId;
    public eContentType contentType;
    public String contentId;
    public String shareTitle;
    public String secondaryId;
    public String homeworkId;
    public String lessonId;
    public boolean punchFlag;

    public static SShareCountArgu createShareContent(String userId, eContentType contentType, String contentId, String shareTitle, String secondaryId) {
        SShareCountArgu argu = new SShareCountArgu();
        argu.userId = userId;
        argu.contentType = contentType;
        argu.contentId = contentId;
        argu.shareTitle = shareTitle;
        argu.secondaryId = secondaryId;
        return argu;
    }

    public static SShareCountArgu createShareLesson(String userId, String homeworkId, String lessonId, String shareTitle) {
        SShareCountArgu argu = new SShareCountArgu();
        argu.userId = userId;
        argu.homeworkId = homeworkId;
        argu.lessonId = lessonId;
        argu.contentType = eContentType.EduLesson;
        argu.contentId = lessonId;
        argu.shareTitle = shareTitle;
        return argu;
    }

    /**
     * The count of a punch card share; null when there is no content to count.
     */
    public static SShareCountArgu createSharePunchCard(boolean punchFlag, String userId, eContentType contentType, String secondaryId, String contentId, String shareTitle) {
        if (contentId == null || contentId.isEmpty()) return null;
        SShareCountArgu argu = createShareContent(userId, contentType, contentId, shareTitle, secondaryId);
        argu.punchFlag = punchFlag;
        return argu;
    }
}
