package com.quanevan.tyty.common.tools;

import com.quanevan.service.social.model.course.eLectureType;

/** The display name of a lecture type (see AppUtils.getLectureTypeName). */
public class LectureTypeUtils {

    public static String getTypeName(eLectureType lectureType) {
        return AppUtils.getLectureTypeName(lectureType);
    }
}
