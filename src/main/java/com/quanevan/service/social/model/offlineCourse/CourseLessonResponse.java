package com.quanevan.service.social.model.offlineCourse;

import com.quanevan.service.common.ServiceResponse;

/** One lesson of an offline series course. */
public class CourseLessonResponse extends ServiceResponse {
    public CourseLesson lesson;
}
