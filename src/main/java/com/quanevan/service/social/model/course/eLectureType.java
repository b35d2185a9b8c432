/*
 * Lists lecture delivery types with display labels, two grouping checks, and a lookup from an
 * integer code.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eLectureType {
    offline,                        //线下课
    interact,                       //线上互动课
    live,                           //直播课
    public_course,                  //公开直播课
    one_to_many_live,               // 一对多直播课
    one_to_one_live,                // 一对一直播课
    foreign_teacher_offline,        // 外教班
    all,
    smartClassroom;

    /**
     * Declared on an instance, so it needs some constant to call through, yet the result depends
     * only on the argument. Codes 0 to 4 map to all, one_to_one_live, one_to_many_live,
     * public_course and offline; any other code, for example 7, also yields all.
     */
    public eLectureType getType(int type) {
        switch (type) {
            case 0:
                return all;
            case 1:
                return one_to_one_live;
            case 2:
                return one_to_many_live;
            case 3:
                return public_course;
            case 4:
                return offline;
        }
        return all;
    }

    public String getTypeName() {
        switch (this) {
            case offline:
                return SkinUtils.getString(R.string.description_x_xia);
            case interact:
                return SkinUtils.getString(R.string.button_x_shang);
            case live:
                return SkinUtils.getString(R.string.button_online);
            case public_course:
                return SkinUtils.getString(R.string.description_x_shang);
            case one_to_many_live:
                return SkinUtils.getString(R.string.title_online_one_to_many);
            case one_to_one_live:
                return SkinUtils.getString(R.string.title_online_one_to_one);
            case foreign_teacher_offline:
                return SkinUtils.getString(R.string.title_dual_teacher);
            case smartClassroom:
                return SkinUtils.getString(R.string.title_series_zhkt);
            case all:
                return SkinUtils.getString(R.string.description_q_bu);
            default:
                return "";
        }
    }

    /**
     * True for the four streamed types; interact, the offline pair, all and smartClassroom are not
     * live.
     */
    public boolean isLive() {
        return this == eLectureType.live
                || this == eLectureType.public_course
                || this == eLectureType.one_to_many_live
                || this == eLectureType.one_to_one_live;
    }

    /**
     * True only for offline and foreign_teacher_offline; a type can be neither live nor offline,
     * as interact is.
     */
    public boolean isOffline() {
        return this == eLectureType.offline
                || this == eLectureType.foreign_teacher_offline;
    }

}
