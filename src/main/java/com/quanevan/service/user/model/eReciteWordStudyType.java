package com.quanevan.service.user.model;

/**
 * Declared order fixes each ordinal; reordering changes the ordinal() values.
 */
public enum eReciteWordStudyType {
    notLearned, //未学习
    learned, //已学但未复习
    notReviewed, //未复习
    reviewed, //已复习
    done;//已完成
}
