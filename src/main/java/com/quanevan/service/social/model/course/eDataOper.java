/*
 * Lists data operations on class hours and attendance marks, and maps each to a display label read
 * through SkinUtils string resources.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eDataOper {

    set,    //设置
    append, //增加
    reduce, //扣除
    consuming, //日常消课
    change,  //换班

    revert,     // 撤消点名
    leave,      // 请假
    absenteeism, // 缺课
    leave_extra_done, //请假补课
    absent_extra_done, //缺课补课
    missed_lesson, //未上课
    unlabeled, //未标记
    ;


    /**
     * Starts from the dash placeholder and overwrites it per case; revert has no case, so it keeps
     * the dash. set and append both resolve to the same description_g_ke label, and consuming uses
     * description_c_qin, the same text eLectureStatus.getStatusText gives by default.
     */
    public String getName() {
        String strName = "—";
        switch (this) {
            case set:
                strName = SkinUtils.getString(R.string.description_g_ke);
                break;
            case append:
                strName = SkinUtils.getString(R.string.description_g_ke);
                break;
            case reduce:
                strName = SkinUtils.getString(R.string.description_t_ke);
                break;
            case consuming:
                strName = SkinUtils.getString(R.string.description_c_qin);
                break;
            case change:
                strName = SkinUtils.getString(R.string.description_h_ban_huan);
                break;
            case leave:
                strName = SkinUtils.getString(R.string.description_q_jia);
                break;
            case absenteeism:
                strName = SkinUtils.getString(R.string.description_k_ke);
                break;
            case leave_extra_done:
                strName = SkinUtils.getString(R.string.description_qjyb);
                break;
            case absent_extra_done:
                strName = SkinUtils.getString(R.string.description_kkyb);
                break;
            case missed_lesson:
                strName = SkinUtils.getString(R.string.description_wsk);
                break;
            case unlabeled:
                strName = SkinUtils.getString(R.string.description_wbj);
                break;
        }

        return strName;
    }

}
