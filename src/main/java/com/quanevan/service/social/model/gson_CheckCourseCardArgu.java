/*
 * Wraps a CheckCourseCardArgu in a package-private field named CardCheckArgu.
 */
package com.quanevan.service.social.model;

public class gson_CheckCourseCardArgu {
    CheckCourseCardArgu CardCheckArgu;

    public gson_CheckCourseCardArgu(CheckCourseCardArgu u) {
        CardCheckArgu = u;
    }
}
