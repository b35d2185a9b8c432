/*
 * Maps course-status and lecture-type enum values to display strings read through SkinUtils, so
 * screens can show a label without switching on the enums themselves. Both methods return the
 * empty string for null input and for any constant their switch does not list, because `text`
 * starts empty and only the listed cases overwrite it.
 */
package com.quanevan.tyty.common.tools;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.R;

import resource.SkinUtils;

public class CourseTextUtils {
    /**
     * A null state returns "" before SkinUtils is touched; only not_start, done and doing produce
     * a label.
     */
    public static String getCourseStatusText(eCourseStatus state) {
        if (state == null) {
            return "";
        }
        String text = "";
        switch (state) {
            case not_start:
                text = SkinUtils.getString(R.string.description_wks);
                break;
            case done:
                text = SkinUtils.getString(R.string.description_ywj);
                break;
            case doing:
                text = SkinUtils.getString(R.string.description_jxz);
                break;
        }
        return text;
    }

    /**
     * Most cases read strings from the service module's R class rather than this module's R, so
     * those resources must exist there.
     */
    public static String getLectureTypeText(eLectureType lectureType) {
        if (lectureType == null) {
            return "";
        }
        String text = "";
        switch (lectureType) {
            case all:
                text = SkinUtils.getString(com.quanevan.service.R.string.description_q_bu);
                break;
            case offline:
                text = SkinUtils.getString(com.quanevan.service.R.string.description_x_xia);
                break;
            case interact:
                text = SkinUtils.getString(com.quanevan.service.R.string.button_x_shang);
                break;
            case live:
                text = SkinUtils.getString(com.quanevan.service.R.string.button_online);
                break;
            case public_course:
                text = SkinUtils.getString(com.quanevan.service.R.string.description_x_shang);
                break;

            case one_to_many_live:
                text = SkinUtils.getString(com.quanevan.service.R.string.title_online_one_to_many);
                break;
            case one_to_one_live:
                text = SkinUtils.getString(com.quanevan.service.R.string.title_online_one_to_one);
                break;
            case foreign_teacher_offline:
                text = SkinUtils.getString(com.quanevan.service.R.string.title_dual_teacher);
                break;
            // This label comes from MainDataHelper's title for the seriesCourses main item rather
            // than a string resource, so it changes whenever that item's title changes.
            case smartClassroom:
                text = MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
                break;
        }
        return text;
    }
}
