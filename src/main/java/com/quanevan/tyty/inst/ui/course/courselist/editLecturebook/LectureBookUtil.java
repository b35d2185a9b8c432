/*
 * resolveCreatorId returns null for any editor passed, including null.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

public final class LectureBookUtil {

    public static String resolveCreatorId(LectureBookEditor callback) {
        return null;
    }
}
