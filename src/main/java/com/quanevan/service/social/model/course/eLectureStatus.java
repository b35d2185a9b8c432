/*
 * Lists lecture attendance and progress states and gives each a label and a color, all read
 * through SkinUtils. Labels come three ways: a string captured in the constructor when the enum
 * class first loads, getStatusString which looks the same resources up on each call, and
 * getStatusText which uses a narrower attendance wording.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eLectureStatus {
    /**
     * The constructor arguments call SkinUtils.getString while the enum is initialized, so the
     * resources must be readable the first time this enum is touched.
     */
    all(SkinUtils.getString(R.string.description_q_bu)), // 全部
    not_start(SkinUtils.getString(R.string.description_wks)),  // 未开始
    done(SkinUtils.getString(R.string.description_yjs)),   // 已结束
    absent(SkinUtils.getString(R.string.description_k_ke)),  // 缺课
    leave(SkinUtils.getString(R.string.description_q_jia)),   // 请假
    doing(SkinUtils.getString(R.string.description_skz)),  // 上课中
    extra(SkinUtils.getString(R.string.description_b_ke)), // 补课
    extra_done(SkinUtils.getString(R.string.description_bkywc)),   // 补课已完成
    /**
     * The three completed-makeup states share the description_bkywc label here and in
     * getStatusString.
     */
    absent_extra_done(SkinUtils.getString(R.string.description_bkywc)),//缺课补课完成
    leave_extra_done(SkinUtils.getString(R.string.description_bkywc));//请假补课完成

    private String statusString;

    eLectureStatus(String str) {
        statusString = str;
    }

    /**
     * Each of the ten constants returns inside the switch: not_start and extra map to yellow,
     * doing to the theme color, all to green, and done, absent, leave and the three
     * completed-makeup states to red.
     */
    public int getStatusColor() {
        switch (this) {
            case all:
                return SkinUtils.getColor(R.color.ls_new_color_green);
            case not_start:
                return SkinUtils.getColor(R.color.ls_new_color_yellow);
            case done:
                return SkinUtils.getColor(R.color.ls_new_color_red);
            case absent:
                return SkinUtils.getColor(R.color.ls_new_color_red);//缺课
            case leave:
                return SkinUtils.getColor(R.color.ls_new_color_red);//请假
            case doing:
                return SkinUtils.getColor(R.color.ls_new_color_theme);//上课中
            case extra:
                //补课
                return SkinUtils.getColor(R.color.ls_new_color_yellow);
            case absent_extra_done:
            case leave_extra_done:
            case extra_done:
                return SkinUtils.getColor(R.color.ls_new_color_red);
        }
        return SkinUtils.getColor(R.color.ls_new_color_green);
    }

    public String getStatusString() {
        switch (this) {
            case all:
                return SkinUtils.getString(R.string.description_q_bu);
            case not_start:
                return SkinUtils.getString(R.string.description_wks);
            case done:
                return SkinUtils.getString(R.string.description_yjs);
            case absent:
                return SkinUtils.getString(R.string.description_k_ke);
            case leave:
                return SkinUtils.getString(R.string.description_q_jia);
            case doing:
                return SkinUtils.getString(R.string.description_skz);
            case extra:
                //补课
                return SkinUtils.getString(R.string.description_b_ke);
            case absent_extra_done:
            case leave_extra_done:
            case extra_done:
                return SkinUtils.getString(R.string.description_bkywc);
        }

        return "";
    }

    /**
     * Only absent, leave and the two typed makeup-done states get their own text; extra_done,
     * done, doing and the rest fall to description_c_qin. Unlike getStatusString, leave_extra_done
     * and absent_extra_done get distinct labels here.
     */
    public String getStatusText() {
        int resId;
        switch (this) {
            case absent:
                resId = R.string.description_k_ke;
                break;
            case leave:
                resId = R.string.description_q_jia;
                break;
            case leave_extra_done:
                resId = R.string.description_qjyb;
                break;
            case absent_extra_done:
                resId = R.string.description_kkyb;
                break;
            default:
                resId = R.string.description_c_qin;
        }
        return SkinUtils.getString(resId);
    }

}
