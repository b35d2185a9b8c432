/*
 * Parallel arrays of display labels and enum values for course filter menus. The label at index i
 * belongs to the value at index i, so each label/value pair must keep the same length and order.
 * All arrays are filled once in the static block on first use of the class.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.eApprovalStatus;
import com.quanevan.service.user.model.eRegisterOrigin;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * 课程相关label与value对应的工具类
 */
public class CourseOptionArrays {
    /**
     * Six entries, matching lectureTypes, whose index 0 is null.
     */
    public static final String[] lectureTitles;//课程类型
    public static final eLectureType[] lectureTypes;
    public static final String[] lectureTypeOptionLabels;//课程类型
    public static final eLectureType[] lectureTypeOptions;
    public static final String[] statusLabels;//课程状态
    public static final eCourseStatus[] courseStatuses;
    public static final String[] roleLabels;//用户类型
    public static final eGroupRole[] groupRoles;
    public static final String[] registerLabels;//注册来源
    public static final eRegisterOrigin[] registerOrigins;
    public static final String[] approvalLabels;//注册审核
    public static final eApprovalStatus[] approvalStatuses;

    static {

        // Index 0 is the shared first label used at index 0 of every label array here. It pairs
        // with a null value, except in approvalStatuses.
        lectureTitles = new String[]{
                SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia),
                SkinUtils.getString(R.string.title_online_one_to_one), SkinUtils.getString(R.string.title_online_one_to_many),
                SkinUtils.getString(R.string.description_x_shang), SkinUtils.getString(R.string.title_series_zhkt)

        };
        // A null value at index 0 stands for no lecture-type restriction in the label/value
        // pairing.
        lectureTypes = new eLectureType[]{null, eLectureType.offline, eLectureType.one_to_one_live,
                eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};

        // Same contents as lectureTitles, but separate arrays, so a change to one does not
        // touch the other.
        lectureTypeOptionLabels = new String[]{
                SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia),
                SkinUtils.getString(R.string.title_online_one_to_one), SkinUtils.getString(R.string.title_online_one_to_many),
                SkinUtils.getString(R.string.description_x_shang), SkinUtils.getString(R.string.title_series_zhkt)

        };
        lectureTypeOptions = new eLectureType[]{null, eLectureType.offline, eLectureType.one_to_one_live,
                eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};

        // Four labels for null, not_start, doing and done, in that order.
        statusLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_wks),
                SkinUtils.getString(R.string.description_jxz), SkinUtils.getString(R.string.description_ywj)};
        courseStatuses = new eCourseStatus[]{null, eCourseStatus.not_start,
                eCourseStatus.doing, eCourseStatus.done};
        // Three labels for null, groupMember and groupTeacher.
        roleLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.button_student),
                SkinUtils.getString(R.string.button_l_shi)};
        groupRoles = new eGroupRole[]{null, eGroupRole.groupMember, eGroupRole.groupTeacher};
        // Three labels for null, regAutonomous and regCode.
        registerLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.button_self_register), SkinUtils.getString(R.string.button_xyhzc)};
        registerOrigins = new eRegisterOrigin[]{null, eRegisterOrigin.regAutonomous, eRegisterOrigin.regCode};
        approvalLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.title_wait_audits), SkinUtils.getString(R.string.description_apply_success),
                SkinUtils.getString(R.string.description_apply_failure)};
        // Unlike the other value arrays, index 0 is the enum constant eApprovalStatus.all instead
        // of null, so callers get a non-null value at every index.
        approvalStatuses = new eApprovalStatus[]{eApprovalStatus.all, eApprovalStatus.unChecked,
                eApprovalStatus.passed, eApprovalStatus.unPassed};
    }
}
