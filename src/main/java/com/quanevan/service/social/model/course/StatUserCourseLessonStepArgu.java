package com.quanevan.service.social.model.course;

public class StatUserCourseLessonStepArgu {
    public StatUserCourseLessonStep stat;

    public StatUserCourseLessonStepArgu(StatUserCourseLessonStep stat) {
        this.stat = stat;
    }
}
