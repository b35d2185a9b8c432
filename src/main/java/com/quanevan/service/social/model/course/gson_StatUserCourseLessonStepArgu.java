package com.quanevan.service.social.model.course;

public class gson_StatUserCourseLessonStepArgu {
    public StatUserCourseLessonStepArgu StatUserCourseLessonStepArgu;

    public gson_StatUserCourseLessonStepArgu(StatUserCourseLessonStepArgu StatUserCourseLessonStepArgu) {
        this.StatUserCourseLessonStepArgu = StatUserCourseLessonStepArgu;
    }
}
