/*
 * Plain enum of twenty constants with no fields or methods, so each constant carries only its name
 * and ordinal. Inserting or reordering constants shifts every later ordinal.
 */
package com.quanevan.service.message.model;

public enum eDotType {

    friend,

    book_update,

    review_text,
    review_audio,

    check_task,

    class_notice,

    class_cycle,

    inst_notice,

    saler_notice,

    inst_moment,



    lecture_add,

    lecture_start,

    lecture_done,



     points_redemption,

    activity_center,

    join_inst,

    class_reports,

    assessment_reports,

    classroom_evaluation,

    leave_remind,

}
