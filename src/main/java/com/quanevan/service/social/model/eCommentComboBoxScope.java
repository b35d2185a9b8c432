package com.quanevan.service.social.model;

public enum eCommentComboBoxScope {
    /**
     * Filter fields for the comment combo box, one per constant.
     */
    taskName,   //任务名称
    classes,    //班级
    teacher,    //教师
    student,
}
