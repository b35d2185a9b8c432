package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class CheckActiveCourseResponse extends ServiceResponse {
    /** Whether the user has an activated course. */
    public boolean hasActiveCourse;

}
