/*
 * Supplies a lesson player with the pages, video URLs, transcoded document and audio for one
 * lesson id. setHostCallback fetches the latest lesson through the lesson API. onLessonLoaded
 * passes the first returned lesson to applyLesson, which fills the photo list, video list, audio
 * description, page slots and exam URL. It may also chain a related-lesson request that appends
 * one more video before the callback fires. setAudioCallback then answers with the prepared audio,
 * downloading it first when no local file exists at its path, and caches the result. getPageUrl
 * and getPageUrls rewrite stored URLs on each call, and they rely on setHostCallback having
 * finished.
 */
package app.lesson2;

import android.text.TextUtils;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.tencent.teduboard.TEduBoardController;

import image.cache.BitmapRequest;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.audio5.AudioDurationUtils;
import app.download3.DownloadResult;

public class LessonSource implements PageHost {

    /**
     * Holds the page index set by setPage and returned by getCurrentPage.
     */
    public int playCount = 0; //已经播放的页数
    public int pendingCount = 0;
    public int extraCount = 0;
    eContentType contentType;
    private Lesson lesson; //课程对象
    private String lessonId; //课程Id
    private String examUrl; //试卷URL
    private boolean preview; //是否为预览模式
    private TEduBoardController.TEduBoardTranscodeFileResult transcodeResult; //转码文件的结果（视频课件加载）
    private ArrayList<String> photoUrls; //课件图片地址，多页时是一个list
    private ArrayList<BitmapRequest> pageSlots;
    private AudioInfo audio;
    private AudioInfo cachedAudio;
    private int photoCount = 0;
    /**
     * Starts empty so applyLesson and onRelatedLoaded can append to it without a null check.
     */
    private List<String> videoUrls = new ArrayList<>();

    public LessonSource(String _lessonId, boolean _preview, String _examUrl) {
        lessonId = _lessonId;
        preview = _preview;
        examUrl = _examUrl;
    }

    /**
     * Returns null when the lesson has no audio URL, which makes hasAudio false and makes
     * setAudioCallback answer null.
     */
    private AudioInfo createAudio(SLesson lesson) {
        if (TextUtils.isEmpty(lesson.audioUrl)) {
            return null;
        }

        int[] times = AppUtils.parseRecordTimes(lesson.config);

        AudioInfo audioSource = new AudioInfo();
        audioSource.o(AudioInfo.AudioType.SINGLE);
        audioSource.m(lesson.audioUrl);

        int stopTime;
        // With times {0, 4000, 9500} from the config, the stop time is 9500. With no times, a
        // measured duration such as 12000 ms becomes both the stop time and the only entry,
        // {12000}.
        if (times != null && times.length > 0) {
            stopTime = times[times.length - 1];
        } else {
            stopTime = (int) AudioDurationUtils.getAudioDurationMs(lesson.audioUrl);
            times = new int[]{stopTime};
        }

        audioSource.q(times);
        audioSource.r(stopTime);

        return audioSource;
    }

    /**
     * Forces https and removes a resize suffix that matches the current screen, such as
     * w_1080,h_1920 on a 1080×1920 screen. It then maps the host to the CDN and appends a fixed
     * 1024×1024 resize. A URL that fails the checker is returned without any suffix.
     */
    public static String buildImageUrl(String rawUrl) {
        // will translate http url into https
        rawUrl = rawUrl.replace("http:", "https:");
        String suffix = String.format("?x-oss-process=image/resize,w_%d,h_%d", AppBootstrap.appRuntime.screenSize.width, AppBootstrap.appRuntime.screenSize.height);
        rawUrl = rawUrl.replace(suffix, "");
        String imgUrl = AppRuntime.instance.cdnHostMapper.toCdnUrl(rawUrl);
        if (!AppBootstrap.appSettings.urlChecker.isValidUrl(imgUrl)) {
            return imgUrl;
        }
        return String.format("%s?x-oss-process=image/resize,w_%d,h_%d", imgUrl, 1024, 1024);
    }

    /**
     * 转码文件的结果转换
     */
    private static TEduBoardController.TEduBoardTranscodeFileResult toTranscodeResult(LectureLiveContent l) {
        TEduBoardController.TEduBoardTranscodeFileResult result = new TEduBoardController.TEduBoardTranscodeFileResult();
        result.pages = l.pages;
        result.url = l.txTranscodeUrl;
        result.title = l.title;
        result.resolution = l.resolution;
        // An empty resolution falls back to 1920×1080.
        if (TextUtils.isEmpty(result.resolution)) {
            result.resolution = "1920×1080";
        }
        return result;
    }

    /**
     * A null URL is returned as null. Only URLs under the lesson resource host are mapped to the
     * CDN; others only have their scheme changed to https.
     */
    public static String toSecureUrl(String url) {
        if (url != null) {
            url = url.replace("http:", "https:");
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://res.lessons.example")) {
                return AppRuntime.instance.cdnHostMapper.toCdnUrl(url);
            }
        }
        return url;
    }

    /**
     * Only the first related lesson's video URL is appended, and only when ErrorHandler accepts
     * the response. The callback reports true either way, so a related-lesson error does not fail
     * the lesson load.
     */
    private void onRelatedLoaded(BooleanFinishListener finishCallback, RelatedLessonResponse resp, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(resp, ex, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
            if (resp.lessons != null && resp.lessons.size() > 0) {
                RelatedLesson rl = resp.lessons.get(0);
                videoUrls.add(rl.videoUrl);
            }
        }
        finishCallback.onFinish(true);
    }

    /**
     * A null or unsuccessful response reports false. A success with an empty lesson list still
     * reports true with nothing applied. When the lesson is video-related and unlocked,
     * loadRelatedLessons finishes instead, and the early return keeps the callback from firing
     * twice.
     */
    private void onLessonLoaded(BooleanFinishListener finishCallback, LessonResponse resp, Exception ex) {
        if (resp != null && resp.isSucess()) {
            if (resp.lessons != null && resp.lessons.size() >= 1) {
                SLesson sLesson = resp.lessons.get(0);
                applyLesson(sLesson);
                if (sLesson.isVideoRelated && !sLesson.isRelatedLock) {
                    loadRelatedLessons(sLesson, finishCallback);
                    return;
                }
            }
            finishCallback.onFinish(true);
        } else {
            finishCallback.onFinish(false);
        }
    }


    /**
     * On success the downloaded path is applied to the audio object itself. cachedAudio then
     * refers to that same object, so later setAudioCallback calls answer at once.
     */
    private void onAudioDownloaded(ValueCallback2<AudioInfo> audioLoaded, boolean ok, DownloadResult path) {
        if (ok) {
            if (audio == null) {
                audioLoaded.onValue(null);
                return;
            }
            cachedAudio = audio;
            cachedAudio.m(path.path);
            audioLoaded.onValue(cachedAudio);
        } else {
            audioLoaded.onValue(null);
        }
    }

    /**
     * transcodeResult is set only when a transcode URL exists, so getTranscodeResult stays null
     * for image-only lessons.
     */
    private void applyLesson(SLesson sLesson) {
        if (sLesson.lectureContent != null) {
            if (!TextUtils.isEmpty(sLesson.lectureContent.txTranscodeUrl)) {
                transcodeResult = toTranscodeResult(sLesson.lectureContent);
            }
        }
        photoUrls = sLesson.photoUrls;
        if (photoUrls != null) {
            photoCount = photoUrls.size();
        } else {
            photoCount = 0;
        }

        // A lesson-supplied list replaces videoUrls, so later appends go into that list. Otherwise
        // a single videoUrl is added to the existing list.
        if (sLesson.videoUrls != null) {
            videoUrls = sLesson.videoUrls;
        } else if (sLesson.videoUrl != null) {
            videoUrls.add(sLesson.videoUrl);
        }

        audio = createAudio(sLesson);

        // Three photos give pageSlots [null, null, null]; no photos give an empty list.
        pageSlots = new ArrayList<>();
        while (pageSlots.size() < photoCount) {
            pageSlots.add(null);
        }

        // Overwrites the exam URL passed to the constructor; an empty value makes isDocLoaded
        // return false.
        examUrl = sLesson.examUrl;
    }

    @Override
    public List<String> getPageUrls() {
        // Rewrites non-null entries in place, so the caller receives the stored list itself.
        for (int i = 0; i < videoUrls.size(); i++) {
            if (videoUrls.get(i) != null) {
                videoUrls.set(i, toSecureUrl(videoUrls.get(i)));
            }
        }
        return videoUrls;
    }

    @Override
    public String getPageUrl(int i) {
        // Needs photoUrls loaded by setHostCallback, with i between 0 and getPageCount() - 1.
        return buildImageUrl(photoUrls.get(i));
    }

    @Override
    public void setAudioCallback(ValueCallback2<AudioInfo> audioLoaded) {
        // The cached audio takes precedence, then a missing audio answers null.
        if (cachedAudio != null) {
            audioLoaded.onValue(cachedAudio);
            return;
        }
        if (audio == null) {
            audioLoaded.onValue(null);
            return;
        }
        // The audio's string is treated as a file path. An existing file is used directly.
        // Otherwise it goes to storageManager with download priority, and onAudioDownloaded
        // answers the callback.
        String audioUrl = audio.h();
        File audioFile = new File(audioUrl);
        if (audioFile.exists()) {
            cachedAudio = audio;
            audioLoaded.onValue(cachedAudio);
        } else {
            AppBootstrap.storageManager.o(audioUrl, eDownloadQuene.priority, null, null, (ok, s) -> onAudioDownloaded(audioLoaded, ok, s));
        }
    }

    /**
     * 课程视频和图片地址获取
     */
    @Override
    public void setHostCallback(BooleanFinishListener callBack) {
        // Preview mode, an assigned lesson, or an already loaded photo list finish with true and
        // make no network call. A lesson whose photoUrls came back null is therefore fetched again
        // on the next call.
        if (preview) { //预览
            callBack.onFinish(true);
        }
        else if (lesson != null) {
            callBack.onFinish(true);
        }
        else if (photoUrls != null) { //课件为图片数组时
            callBack.onFinish(true);
        }
        else { //第一次加载时，通过接口来加载信息得到视频URL（转码视频）和图片URL（原始图片）

            ServiceRegistry.lessonApi.getLatestLesson(lessonId, null, (resp, ex) ->
                    onLessonLoaded(callBack, resp, ex));
        }
    }

    private void loadRelatedLessons(SLesson sLesson, BooleanFinishListener finishCallback) {
        // Uses the lessonId from the response rather than the id given to the constructor.
        ServiceRegistry.questionService.getExplainLessons(sLesson.lessonId, (resp, ex) -> {
            onRelatedLoaded(finishCallback, resp, ex);});
    }

    @Override
    public TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult() {
        return transcodeResult;
    }

    @Override
    public int getCurrentPage() {
        return playCount;
    }

    @Override
    public int getPageCount() {
        return photoCount;
    }

    @Override
    public boolean isDocLoaded() {
        // True only when an exam URL is present.
        return !TextUtils.isEmpty(examUrl);
    }

    @Override
    public void setPage(int i) {
        playCount = i;
    }

    @Override
    public void setContentType(eContentType type) {
        contentType = type;
    }

    @Override
    public AudioInfo getAudio() {
        return audio;
    }

    @Override
    public eContentType getContentType() {
        return contentType;
    }

    @Override
    public String getExamUrl() {
        return examUrl;
    }

    @Override
    public boolean isPlayable() {
        // Playability follows the preview flag alone.
        return preview;
    }

    @Override
    public boolean hasAudio() {
        // Requires both an audio object and a non-empty string from h().
        return audio != null && !TextUtils.isEmpty(audio.h());
    }

    @Override
    public String getDocId() {
        return lessonId;
    }

}
