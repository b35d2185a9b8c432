/*
 * Lists the kinds of content the service handles, with helpers that group some of the constants.
 * Both isBook overloads treat EduBook and EduBookURL as books, and isFolerOrCoursewareGroup covers
 * Folder and CoursewareGroup.
 */
package com.quanevan.service.common.model;

import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;

/**
 * content类型
 */
public enum eContentType {

    SMIL,
    Gif,
    Video4Gif,
    EduBook,
    EduBookURL,
    EduStory,
    TaskPhoto,
    TaskAudio,
    AnswerPhoto,
    AnswerAudio,
    EduLesson,
    EduWorkcell,
    ReviewAudio,
    EduShow,
    Mdse,
    Agc,
    CustomTask,
    CustomAnswer,
    Exam,
    Dubbing,//配音秀
    Lecture,//讲座
    ExaminationPaper,
    Moment,//朋友圈
    Folder,  //文件夹
    None,
    CoursewareGroup,//课件打包
    Solvent,
    AgcShow,
    Scenario,
    ChatProduction,
    ChatConnect,
    WordBook,//word
    WordPractice,//word词语练习
    LectureLiveContent,//讲座直播内容
    SeriesCourseLecture, //系列课程讲座
    SeriesCourseContent, //系列课程内容
    WatermelonProgramming,     //西瓜编程
    EnterpriseWeChat,//企业微信
    Dictation,//生字抄写
    Evaluate,     //评价活动
    TEACH_MATERIAL,//教材考试 新题型
    ;

    /**
     * The argument must be non-null, since its contentType is read directly; a null contentType
     * simply gives false.
     */
    public static boolean isBook(SShare share) {
        if (share.contentType == EduBook) return true;
        else if (share.contentType == EduBookURL) return true;

        return false;
    }

    public static boolean isBook(Paper topic) {
        if (topic.contentType == EduBook) return true;
        else if (topic.contentType == EduBookURL) return true;

        return false;
    }

    public boolean isCoursewareGroup() {
        return this == CoursewareGroup;
    }

    public boolean isFolder() {
        return this == Folder;
    }

    public boolean isFolerOrCoursewareGroup(){
        return isFolder() || isCoursewareGroup();
    }
}
