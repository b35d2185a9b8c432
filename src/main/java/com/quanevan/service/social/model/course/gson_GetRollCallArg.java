/*
 * Nests a roll-call query under the field name LectureListArgu.
 */
package com.quanevan.service.social.model.course;

public class gson_GetRollCallArg {
    GetRollCallArg LectureListArgu;

    public gson_GetRollCallArg(GetRollCallArg arg) {
        this.LectureListArgu = arg;
    }
}
