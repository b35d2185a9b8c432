package com.quanevan.service.social.model;

public class RecentOfflineTeacherUseContent extends RecentUseContent {
    public String lessonId;
    public String lessonIndex;
    public String chapterId;
    public String chapterIndex;
}
