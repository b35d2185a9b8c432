/*
 * Contract for a single item on a book page. It covers the item's lesson and media content,
 * progress flags such as read, practised, recorded and dubbed, its lock state and downloads. It
 * also defines actions such as playing video, downloading a story and marking the item listened.
 * Several of these actions return void and report their outcome through the callbacks they take.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.BookDetail;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eOpenMode;

import app.download.ProgressUpdater;
import download2.ResultCallback;
import callback.BooleanFinishListener;

import java.util.List;

public interface BookViewItem {
    boolean isDone();

    String getLessonId();

    eContentType getLessonContentType();

    List<BookDetail> getLessonDetails();

    boolean hasLessonDetails();

    //内容id
    String getID();

    //是否已读
    boolean isReaded();

    //是否为音视频
    boolean hasAudio();

    //是否有课件
    boolean hasPictures();

    //是否有故事
    boolean hasRecord();

    //是否录制故事权限
    boolean canUserRecord();

    String getCoverUrl();

    boolean isDownloaded();

    /**
     * The method returns void: the loaded item arrives through loadStoryCallback, and progress
     * goes through progressUpdater.
     */
    void downloadStroy(boolean share, eLoadStoryType loadStoryType, ProgressUpdater progressUpdater, ResultCallback<BookViewItem> loadStoryCallback);

    boolean isAudioDownloaded();

    //是否为外链
    boolean hasLinkUrl();

    String getLinkUrl();

    //设置已听
    void setListened(BaseActivity context);

    List<AgcAudioItem> getAgcAudioItems();

    String getVideoUrl();

    boolean hasVideo();

    String getOfficelUrl();

    boolean hasOffice();

    //播放视频
    void playVideo(BaseActivity activity, BooleanFinishListener finish);

    String getAudio();

    //跟读音类型
    eVoiceAssessType getVoiceAssess();

    //repeatCount
    int getCycle();

    //内容类型：文本，看看说说，ppt
    eBVShowType defaultShowType();

    //是否能分享外界
    boolean canShareOutside();

    void checkValidPage();

    String getMediaId();

    //是否已经解锁
    boolean unlock();

    //是否锁定
    boolean isLocked();

    //是否已读词语
    boolean isReadWorded();

    //是否练过
    boolean isPractised();

    //是否练词语
    boolean isWordExercised();

    //是否已说(已录)
    boolean isRecorded();

    //是否做过试题
    boolean isExercised();

    //是否配音
    boolean isDubbinged();

    //是否下载了视频文件
    boolean isVideoDownloaded();

    int getDefaultIndex(int index);

    //是否有关联学习
    boolean hasGate();

    boolean isRelatedLock();

    //试题地址
    String getExamUrl();

    //是否有试题
    boolean hasExamine();

    //是否允许讲解
    boolean hasExplaination();

    int getNewPointReadModeEffectiveIndex(int pageIndex);

    boolean hasCustomPointRead();

    /**
     * Open mode has both a getter and a setter, so implementations carry it as changeable state.
     */
    eOpenMode getOpenMode();

    void setOpenMode(eOpenMode mode);

    /**
     * The return type is written with its fully qualified name because eOpenType is not among the
     * imports.
     */
    com.quanevan.service.social.model.eOpenType getOpenType();

    String getPaidBookType();

    public String getTitle();
}
