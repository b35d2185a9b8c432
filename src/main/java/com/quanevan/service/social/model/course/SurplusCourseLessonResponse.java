package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class SurplusCourseLessonResponse extends ServiceResponse {
    public int available;
    public boolean banUseLive;
    public boolean warningLive;

    public boolean banUseLive() {
        return banUseLive;
    }

    public boolean warningLive() {
        return warningLive;
    }

    /**
     * Arranging the given number of lessons is refused when fewer are left.
     */
    public boolean banArrangeCourse(int lessonCount) {
        return available < lessonCount;
    }
}
