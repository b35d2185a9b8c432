package com.quanevan.service.social.model;

//内容分享类型
public enum eShareUrlType {
    /**
     * One constant per kind of shared content. The line comments say which screen each kind
     * covers.
     */
    content_share,           //通用的内容
    app_download_share,      //app下载内容
    record_share,            //评测音频
    lesson_share,            //学习报告
    ranking_share,           //学习排名
    invite_share,            //邀请分享
    exam_result_share,       //考试结果分享
    annual_report_share,     //荣耀榜的年度报告分享
    moment_share,            //朋友圈查看分享
    solvent_share,           //溶剂分享
    registration_share,      //试听申请记录分享
    home_page_share,         //首页分享 soap用户分享
    ai_production_share,     //AI制作的分享
    evaluate_share,          //学习测评报告 一周内的总评分享
    appraisal_share,         //课堂综合评价
    task_ranking_share,      //小组的任务排行榜
    group_ranking_share,     //综合排行榜
}
