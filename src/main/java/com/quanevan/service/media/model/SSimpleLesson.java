/*
 * Carries one lesson's data as public fields, mostly flags and URLs; only contentType sits behind
 * accessors. Reading it through getContentType reports the whole lesson as JSON to the log service
 * when it is unset, and the caller still gets null. toScoursewares and toSimplePaper project the
 * lesson into courseware and paper models. Both read the private field directly, so they never
 * trigger that report and copy a null type as is.
 */
package com.quanevan.service.media.model;

import com.google.gson.Gson;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;

import callback.Identifiable;

import java.io.Serializable;
import java.util.List;

public class SSimpleLesson implements Serializable, Identifiable {
    public String lessonId;
    public String title;
    /**
     * 分类
     */
    public int category;
    /**
     * 分类标题
     */
    public String categoryTitle;

    public String chapterId;
    public int lessonVersion;
    public boolean isActive;

    public String lastPlayDate;
    public String videoUrl;
    public String videoId;

    public String linkUrl;

    public String audioUrl;
    public eVoiceAssessType voiceAssess; // 评测类型

    public eOpenType openType; // 开放类型
    public String validDate;
    public String mediaId;

    public String snapshotUrl;
    public String examUrl;
    public eBookType bookType;

    public int progress; // 打开进度

    public int openWith; // 全局开放标志

    public String audioSecond;
    public String videoSecond;

    public String bookTitle;

    public String plistUrl;
    public String officerUrl;

    public boolean isLock;

    public boolean hasGate;
    public boolean hasLecture;
    public boolean hasOffice;
    public boolean hasAudio;
    public boolean hasLink;
    public boolean hasVideo;
    public boolean hasDubbing;
    public String paidBookType;

    public String pointRead; // 包含点读数据
    public String sourceContentId;
    public String srcCode;

    public eContentType sourceContentType;
    public boolean hasPhoto; // 这条数据是否显示在拍照圈里面
    public boolean hasExam; // 是否显示闯关

    /**
     * Private, unlike the other fields, so that outside reads go through getContentType and its
     * reporting.
     */
    private eContentType contentType = null;

    public eContentType getContentType() //为空时上报日志
    {
        // Reports on every call while the type stays null; no flag limits it to a single report.
        if (null == contentType) {
            // The lesson itself is serialized with a new Gson instance and becomes the log entry's
            // payload under the infoCollection topic.
            String template = new Gson().toJson(this);
            AliLogBase log = new AliLogBase(eLogTopic.infoCollection, template);
            com.quanevan.service.common.ServiceRegistry.logService.report(log);
        }
        return contentType;
    }

    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    public String config; // 点读之类的配置参数

    public int timeInterval; // 段落循环时间

    public List<BookDetail> lessonDetails;
    public boolean hasLessonDetails;

    /**
     * Defaults to true, so a lesson counts as shareable outside unless it is set to false.
     */
    public boolean canShareOutside = true; // 是否能分享到外部

    public LectureLiveContent lectureContent; // 精彩视频所需的数据

    public boolean hasRelated = false; //是否有顺承关联资源
    public boolean isRelatedLock = false; //相关资源是否被锁了
    public boolean isVideoRelated = false; //表示的是视频的内容，否则是音频内容。
    @Override
    public String getID() {
        return this.lessonId;
    }

    public eVoiceAssessType getVoiceAssess() {
        return this.voiceAssess;
    }

    public boolean hasGuideReading = false; // 是否有导读绘本
    public int number;//绘本序号

    /**
     * mediaId becomes the courseware contentId, while sourceContentId and sourceContentType pass
     * through unchanged.
     */
    public SCoursewares toScoursewares() {
        SCoursewares coursewares = new SCoursewares();

        coursewares.contentId = this.mediaId;
        coursewares.contentType = this.contentType;
        coursewares.title = this.title;
        coursewares.snapshotUrl = this.snapshotUrl;
        coursewares.lessonId = this.lessonId;
        coursewares.sourceContentId = sourceContentId;
        coursewares.sourceContentType = sourceContentType;

        return coursewares;
    }

    /**
     * Works like toScoursewares but leaves out lessonId and adds paidBookType and openType;
     * mediaId again becomes contentId.
     */
    public Paper toSimplePaper() {
        Paper paper = new Paper();
        paper.contentId = this.mediaId;
        paper.contentType = this.contentType;
        paper.title = this.title;
        paper.snapshotUrl = this.snapshotUrl;
        paper.sourceContentId = sourceContentId;
        paper.sourceContentType = sourceContentType;
        paper.paidBookType = this.paidBookType;
        paper.openType = this.openType;

        return paper;
    }
}
