/*
 * Wraps an UpdateCourseCardArgu in the package-private field CourseCardArgu, which is set only by
 * the constructor and has no getter.
 */
package com.quanevan.service.social.model;

public class gson_UpdateCourseCardArgu {

    UpdateCourseCardArgu CourseCardArgu;

    public gson_UpdateCourseCardArgu(UpdateCourseCardArgu CourseCardArgu) {
        this.CourseCardArgu = CourseCardArgu;
    }
    
}
