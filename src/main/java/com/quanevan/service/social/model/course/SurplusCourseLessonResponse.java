package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class SurplusCourseLessonResponse extends ServiceResponse {
    public int available;

    public boolean banUseLive() { // DRAFT method src/pending/java/app/lecture2/LiveTimeCallback.java:36
        return false;
    }

    public boolean warningLive() { // DRAFT method src/pending/java/app/lecture2/LiveTimeCallback.java:36
        return false;
    }

    public boolean banArrangeCourse(int p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/ScheduleCoursePage.java:1742
        return false;
    }
}
