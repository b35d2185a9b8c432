/*
 * Maps course-related enum values to the display strings, text colours and background drawables
 * that course screens show, reading every resource through SkinUtils. Each method is a stateless
 * switch with its own fallback for null and for values it does not list. The fallbacks are an
 * empty string for the two status texts, the main colour for the status colour, the default shape
 * (null for a null status) for the drawable, and false for the absent-or-leave check.
 * getDataOperText alone tells null, shown as a hyphen, apart from an unlisted operation, shown as
 * an em dash.
 */
package com.quanevan.tyty.inst.ui.course;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

import resource.SkinUtils;

public class LectureStatusHelper {
    /**
     * Each listed status has its own string, and the three *_extra_done values get their own
     * labels instead of falling back to absent, leave or extra.
     */
    public static String getLectureStatusText(eLectureStatus lectureStatus) {
        if (null == lectureStatus) return "";
        switch (lectureStatus) {
            case not_start:
                return SkinUtils.getString(R.string.description_wbj);
            case done:
                return SkinUtils.getString(R.string.description_c_qin);
            case doing:
                return SkinUtils.getString(R.string.description_skz);
            case leave:
                return SkinUtils.getString(R.string.description_q_jia);
            case absent:
                return SkinUtils.getString(R.string.description_k_ke);
            case extra:
                return SkinUtils.getString(R.string.description_b_ke);

            case absent_extra_done:
                return SkinUtils.getString(R.string.description_kkyb);
            case extra_done:
                return SkinUtils.getString(R.string.description_bkywc);
            case leave_extra_done:
                return SkinUtils.getString(R.string.description_qjyb);

            default:
                return "";
        }
    }

    public static String getCourseStatusText(eCourseStatus courseStatus) {
        if (null == courseStatus) return "";
        switch (courseStatus) {
            case not_start:
                return SkinUtils.getString(R.string.description_wks);
            case done:
                return SkinUtils.getString(R.string.description_ywj);
            case doing:
                return SkinUtils.getString(R.string.description_jxz);

            default:
                return "";
        }
    }

    @ColorInt
    public static int getCourseStatusColor(eCourseStatus courseStatus) {
        // Null and every status other than the three listed share the main colour, so callers
        // always receive a colour int from SkinUtils.
        if (null == courseStatus) return SkinUtils.getColor(R.color.ls_new_color_main);
        switch (courseStatus) {
            case not_start:
                return SkinUtils.getColor(R.color.ls_color_to_be_reviewed_txt);
            case done:
                return SkinUtils.getColor(R.color.ls_color_passed_txt);
            case doing:
                return SkinUtils.getColor(R.color.ls_color_working_txt);

            default:
                return SkinUtils.getColor(R.color.ls_new_color_main);
        }
    }

    public static String getDataOperText(eDataOper dataOper) {
        if (null == dataOper) return "-";

        switch (dataOper) {
            case set:
            case append:
                // set and append share one label; VersionSwitch.pickIntByMode chooses between the
                // two resource ids by app mode, and the reduce case below works the same way.
                return SkinUtils.getString(VersionSwitch.pickIntByMode(R.string.description_g_ke, R.string.button_ls_add));

            case reduce:
                return SkinUtils.getString(VersionSwitch.pickIntByMode(R.string.description_t_ke, R.string.button_s_chu));
            case leave:
                return SkinUtils.getString(R.string.description_q_jia);
            case absenteeism:
                return SkinUtils.getString(R.string.description_k_ke);
            case consuming:
                return SkinUtils.getString(R.string.description_c_qin);

            case change:
                return SkinUtils.getString(R.string.description_h_ban_huan);

            case leave_extra_done:
            case absent_extra_done:
                // These two operations take their text from SkinUtils.getEnumText rather than from
                // a fixed string resource.
                return SkinUtils.getEnumText(dataOper);
            default:
                // Unlisted operations show an em dash, unlike the hyphen returned for null.
                return "\u2014";

        }
    }

    public static Drawable getLectureStatusDrawable(eLectureStatus status) {
        if (null == status) return null;
        // Only absent and leave get their own shapes; every other non-null status, including done
        // and not_start, falls to the default shape.
        switch (status) {
            case absent:
                return SkinUtils.getDrawable(R.drawable.shape_student_absence);

            case leave:

                return SkinUtils.getDrawable(R.drawable.shape_student_attend_bg);
            default:
                return SkinUtils.getDrawable(R.drawable.shape_student_reissue);
        }
    }

    public static boolean isAbsentOrLeave(eLectureStatus status) {
        // A null status counts as neither absent nor leave.
        if (null == status) return false;
        switch (status) {
            case absent:
            case leave:
                return true;

            default:
                return false;
        }
    }
}
