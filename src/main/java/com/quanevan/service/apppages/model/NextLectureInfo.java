package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SLecture;

public class NextLectureInfo extends ServiceResponse {
    /** The user's next lecture; null when none is scheduled. */
    public SLecture lecture;
}
