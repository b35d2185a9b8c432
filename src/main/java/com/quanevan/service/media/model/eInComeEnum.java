package com.quanevan.service.media.model;

/**
 * Source of an entry; unknown is the lowercase placeholder constant.
 */
public enum eInComeEnum {

    //未知
    unknown,
    //AI学习
    AI_STUDY,
    //教材练习
    MATERIALS_EXERCISE,
    //课程任务
    TASK,
    //课堂练习
    CLASS_EXERCISE,
    //练习题库
    EXERCISE_BANK

}
