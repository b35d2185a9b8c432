/*
 * Builds the whiteboard page data for a live lecture, turning the lecture's live content into a
 * TEduBoard transcode-file result and caching it. setHostCallback reports readiness through a
 * boolean listener: it answers from the cache when it can and otherwise fetches the lecture
 * through ServiceRegistry. getPageCount and getTranscodeResult read that cache. setTranscodeResult
 * can fill the cache directly, so no fetch is needed. The page index, content type and lecture id
 * are held as plain fields and returned as set.
 */
package app.lesson2;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.service.social.model.course.LiveLectureResponse;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.tencent.teduboard.TEduBoardController;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

public class LiveBoardContent implements PageHost {

    eContentType contentType;
    List<String> texts = new ArrayList<>();
    public int currentPage = 0;
    public int nTotal = 0;
    public int nPassID = 0;
    private final String lectureId;
    private TEduBoardController.TEduBoardTranscodeFileResult transcodeResult;

    public LiveBoardContent(String lectureId) {
        this.lectureId = lectureId;
    }

    /**
     * Copies the page count, transcode URL, title and resolution into a fresh board result, and
     * leaves every other result field at its default; a null argument throws NullPointerException
     * on the first read.
     */
    public static TEduBoardController.TEduBoardTranscodeFileResult toTranscodeResult(LectureLiveContent liveContent) {
        TEduBoardController.TEduBoardTranscodeFileResult result = new TEduBoardController.TEduBoardTranscodeFileResult();
        result.pages = liveContent.pages;
        result.url = liveContent.txTranscodeUrl;
        result.title = liveContent.title;
        result.resolution = liveContent.resolution;
        return result;
    }

    /**
     * Each nested level is null-checked before conversion, so a response without papers or live
     * content reports false instead of throwing. On failure the cache stays null, so the next
     * setHostCallback fetches again.
     */
    private void onLectureLoaded(BooleanFinishListener finishListener, LiveLectureResponse response, Exception e) {
        if (e == null && response != null && response.papers != null && response.papers.lectureLiveContent != null){
            transcodeResult = toTranscodeResult(response.papers.lectureLiveContent);
            finishListener.onFinish(true);
        }else {
            finishListener.onFinish(false);
        }
    }

    @Override
    public void setHostCallback(BooleanFinishListener finishListener) {
        // A cached result, whether loaded earlier or injected, answers at once with no network
        // call.
        if (transcodeResult != null){
            finishListener.onFinish(true);
        }else {
            ServiceRegistry.lectureCourseApi.getLiveLecture(lectureId, (v, e) -> onLectureLoaded(finishListener, v, e));
        }
    }

    @Override
    public List<String> getPageUrls() {
        return texts;
    }

    @Override
    public TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult() {
        return transcodeResult;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public String getPageUrl(int pageIndex) {
        return null;
    }

    @Override
    public int getPageCount() {
        // Zero until a result is cached, for example before the first successful setHostCallback.
        return transcodeResult == null ? 0 : transcodeResult.pages;
    }

    @Override
    public boolean isDocLoaded() {
        return false;
    }

    @Override
    public void setPage(int page) {
        currentPage = page;
    }

    @Override
    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public void setAudioCallback(ValueCallback2<AudioInfo> callback) {

    }

    @Override
    public AudioInfo getAudio() {
        return null;
    }

    @Override
    public eContentType getContentType() {
        return contentType;
    }

    @Override
    public String getExamUrl() {
        return null;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean hasAudio() {
        return false;
    }

    @Override
    public String getDocId() {
        return lectureId;
    }

    /**
     * Filling the cache here makes every later setHostCallback report true without fetching.
     */
    public void setTranscodeResult(TEduBoardController.TEduBoardTranscodeFileResult transcodeResult) {
        this.transcodeResult = transcodeResult;
    }
}
