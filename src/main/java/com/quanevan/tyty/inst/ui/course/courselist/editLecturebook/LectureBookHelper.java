package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

/**
 * Static helpers only; getCreatorId never reads its argument.
 */
public final class LectureBookHelper {

    // No creator id is resolved here; callers always get null.
    public static String getCreatorId(iParameter parameter){
        return null;
    }
}
