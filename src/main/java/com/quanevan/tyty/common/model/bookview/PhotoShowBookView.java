/*
 * Extends the book-view item contract with the photo-show story workflow. That covers recording or
 * dubbing audio over pages, storing evaluation results per page and per sentence, tracking records
 * waiting for upload, and uploading or sharing the story. It also gives access to pictures,
 * point-read data for each page and a filtered set of valid pages with their texts and
 * evaluations.
 */
package com.quanevan.tyty.common.model.bookview;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;

import image.cache.BitmapRequest;

import evaluation.EvaluateResult;

import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

public interface PhotoShowBookView extends BookViewItem {

    BVPhotoshowParameter asParameter();

    boolean isWatchVideo(); //看原版;

    String getRecord(); //录音记录地址

    List<String> getTexts();

    List<String> getTransTexts(); //翻译

    boolean setRecord(BaseActivity context, ePhotoShowRecordMode mode, String recordUrl, int[] times, List<String> texts, List<String> transTexts, eEvalutionType evalutionType, int pageIndex, List<EvaluateResult> evaluateResultList);


    /**
     * Takes the same record data as the overload above, plus the useCurrentSilde flag.
     */
    boolean setRecord(BaseActivity context, ePhotoShowRecordMode mode, String recordUrl, int[] times, List<String> texts, List<String> transTexts, eEvalutionType evalutionType, int pageIndex, List<EvaluateResult> evaluateResultList, boolean useCurrentSilde);

    void setPlayAudio(BaseActivity context, boolean play);

    void setReaded(BaseActivity context, boolean is);

    /**
     * There are two ways to upload. This one reports only success through a BooleanFinishListener,
     * while the next delivers a StoryUploadResult that can also carry a content type, a content id
     * and a new content type.
     */
    void uploadStory(BaseActivity activity, boolean share, BooleanFinishListener finishListener);

    void uploadStory(BaseActivity activity, boolean share, ValueCallback2<StoryUploadResult> finishListener);

    String getContentId();

    eContentType getContentType();

    int getLessonVersion();

    /**
     * Redeclared from BookViewItem with the same signature.
     */
    @Override
    String getLessonId();

    // 实时判断是否合法
    boolean isContentValid();

    boolean isRecordOffline();

    // 是否有待上传的故事
    boolean isPendingUploadRecord();


    void resetRecord();

    void resetGiveStar();

    void shareStory(BaseActivity context, boolean share);

    boolean hasDubbing();

    /**
     * The outcome arrives through onFinishCallback, as a string paired with an evaluation type.
     */
    void setDubbed(BaseActivity context, String dubbingId, String lessonId, boolean dubbed, List<EvaluateResult> evaluateResultList, List<String> texts, List<String> transTexts, PairCallback<String, eEvaluateType> onFinishCallback);

    boolean showRecordInPhotoshow();

    boolean isShowScore();

    // 指定页的评测记录
    String getPageEvaluate(int pageIndex);

    String getPageTransTextEvaluate(int pageIndex);

    ArrayList<String> getPictures();

    ArrayList<BitmapRequest> getPicturesBitmap();

    int getPicturesCount();

    int getTotalPicturesCount();

    ArrayList<String> getTotalPictures();

    int getPageInterval();

    int[] getAudioTimes();

    boolean hasPointReads();

    SPagePointRead getPointReadAtPage(int pageIndex);

    ArrayList<SPagePointRead> getPagePointReads();

    String getPointReadEvaluateText(int pageIndex, int paraIndex);

    String getPointReadEvaluateTransText(int pageIndex, int paraIndex);

    /**
     * The getValid* members are accessors alongside the raw per-page ones. Note that
     * getValidPointReadEvaluateText takes a single index, whereas getPointReadEvaluateText takes a
     * page index and a paragraph index.
     */
    int[] getValidPages();

    ArrayList<SPagePointRead> getValidPagePointReads();

    List<String> getValidTexts();

    List<String> getValidTransTexts();

    String getValidPointReadEvaluateText(int index);

    String getValidPointReadEvaluateTransText(int index);

    // 故事
    SShow getMyShow();

    boolean suportLessonEvaluate(int pageIndex);

    boolean suportEvaluate();

    // 逐句打分的记录
    void setEvaluateResult(int pageIndex, List<EvaluateResult> evaluateResultList, List<String> texts, List<String> transTexts);

    boolean willCreateNewStoryWhenUpload();

    SUgcTimeline getUgcTimeline();

    String getExplainationId();

    int[] getRecordTimes();

    void checkStory();

    void setBookModel();
}
