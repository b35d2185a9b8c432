/*
 * Nests a schedule statistics query under the same LectureListArgu field name.
 */
package com.quanevan.service.social.model.course;

public class gson_StatisticsCourseScheduleArg {
    StatisticsCourseScheduleArg LectureListArgu;

    public gson_StatisticsCourseScheduleArg(StatisticsCourseScheduleArg arg) {
        this.LectureListArgu = arg;
    }

}
