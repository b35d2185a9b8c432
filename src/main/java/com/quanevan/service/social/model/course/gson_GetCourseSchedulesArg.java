/*
 * Nests a course-schedule query under the field name LectureListArgu.
 */
package com.quanevan.service.social.model.course;

public class gson_GetCourseSchedulesArg {

    GetCourseSchedulesArg LectureListArgu;

    public gson_GetCourseSchedulesArg(GetCourseSchedulesArg arg) {
        this.LectureListArgu = arg;
    }

}
