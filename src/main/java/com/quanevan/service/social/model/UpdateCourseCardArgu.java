package com.quanevan.service.social.model;

/**
 * The body of a course card update; UpdateInstCourseCardArgu is the institution's card with its
 * prices and bound courses.
 */
public class UpdateCourseCardArgu {
}
