package com.quanevan.service.social.model;

public enum eNoticeType {

    /**
     * Notice kinds. Several are specific to the teacher side or the student side.
     */
    levelTestTeacher, //教师端星级测评入口弹窗
    levelTestStudent, //学生端星级测评入口弹窗
    measureCenter, //教师端测评中心弹窗
    classroomRemark,//课堂评语展示弹窗
    activity,//活动
    weeklyStudyReport,//资产周报
}
