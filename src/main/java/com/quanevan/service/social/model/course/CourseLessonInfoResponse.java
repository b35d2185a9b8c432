package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseLessonInfoResponse extends ServiceResponse {
    public LinkedData linkedData;

    public LinkedData getLinkedData() {
        return linkedData;
    }

    /** Where a lesson stands: its series, course and unit. */
    public static class LinkedData {
        public String seriesId;
        public String seriesTitle;
        public String courseId;
        public String courseTitle;
        public String unitId;
    }
}
