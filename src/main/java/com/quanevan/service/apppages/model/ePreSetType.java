package com.quanevan.service.apppages.model;

public enum ePreSetType {
    classesManage,
    cluesManage,
    course,
    evaluationCenter,
    homework,
    schedule,
    school_schedule,
    studentCount,
    sub_watermelon_goto_subject,
    watermelon_buy_course,
    watermelon_course_map
}
