/*
 * Loads one content item by id through the article service and exposes it through PageHost as page
 * image URLs, a list of at most one video URL and an audio description. setHostCallback must run
 * first: only a non-null response reaches applyResponse, which fills pageUrls, videoUrls, audio
 * and pageCount; until then pageUrls and audio are null and pageCount is zero. setAudioCallback
 * then downloads the audio, swaps remote URLs for local paths and computes cumulative timings. The
 * result is stored in loadedAudio so later calls return it at once.
 */
package app.lesson2;

import android.text.TextUtils;

import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.tencent.teduboard.TEduBoardController;

import image.cache.BitmapRequest;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import download2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import app.util.TaskWaiter;

import app.content3.ContentPage;

import app.download3.DownloadResult;

public class AgcContentLoader implements PageHost {
    private final String contentId;

    private int pageCount;
    private List<String> pageUrls;
    /**
     * Starts as an empty list, so getPageUrls returns an empty list rather than null before the
     * content has loaded.
     */
    private List<String> videoUrls = new ArrayList<>();
    private AudioInfo audio;
    /**
     * Set only after a download finishes, and then refers to the same object as audio; once set,
     * setAudioCallback answers from it without downloading again.
     */
    private AudioInfo loadedAudio;
    /**
     * Sized by applyResponse to pageCount entries, each null.
     */
    private List<BitmapRequest> pageFiles;
    private boolean audioAvailable = false;
    eContentType contentType;

    public AgcContentLoader(String contentId) {
        this.contentId = contentId;
    }


    // current page
    public int currentIndex = 0;
    public int secondIndex = 0;
    public int thirdIndex = 0;
    @Override
    public String getPageUrl(int index) {
        // The stored entry is passed through LessonSource.buildImageUrl; index must lie in
        // 0..pageCount-1, or List.get throws IndexOutOfBoundsException.
        return LessonSource.buildImageUrl(pageUrls.get(index));
    }
    @Override
    public void setPage(int index) {
        this.currentIndex = index;
    }
    @Override
    public int getCurrentPage() {
        return currentIndex;
    }



    // audio
    @Override
    public void setAudioCallback(ValueCallback2<AudioInfo> callback) {
        // A cached download wins, then missing audio answers null, then the type set in
        // applyResponse picks the loader; an unknown type also answers null.
        if (loadedAudio != null) {
            callback.onValue(loadedAudio);
            return;
        }
        if (audio == null) {
            callback.onValue(null);
            return;
        }
        if (audio.g() == AudioInfo.AudioType.SINGLE) {       //单个音频
            loadSingleAudio(callback, audio.h());
        } else if (audio.g() == AudioInfo.AudioType.MULTIPLE) {
            loadMultipleFiles(callback, audio.f());
        } else {
            callback.onValue(null);
        }
    }

    @Override
    public AudioInfo getAudio() {
        return audio;
    }



    /**
     * Rebuilds all page, video and audio state from the response; resp.content is dereferenced
     * without a null check.
     */
    private void applyResponse(AgcResponse resp) {
        List<ContentPage> pageList = new ArrayList<>();
        audioAvailable = resp.content.hasAudio();
        List<SContentPage> pages = resp.content.pages;
        if (pages != null) {
            for (SContentPage page: pages) {
                pageList.add(new ContentPage(page));
            }
        }

        pageUrls = collectPageUrls(pageList);
        videoUrls = collectVideoUrls(resp);

        // Single audio takes precedence over per-page audio; if neither is present, audio keeps
        // its previous value.
        if (resp.content.hasSingleAudio()) {    //单个音频
            int[] audioTimes = null;
            int finalAudioTime = 0;
            audio = new AudioInfo();
            audio.o(AudioInfo.AudioType.SINGLE);
            audio.m(resp.content.agcAudio.audioUrl);
            audioTimes = IntentUtils.parseRecordTimes(resp.content.agcAudio.breakpoint);
            // If the parsed breakpoints are {3000, 7000, 12000}, finalAudioTime becomes 12000; a
            // null or empty result leaves it 0.
            if (audioTimes != null && audioTimes.length > 0) {
                finalAudioTime = audioTimes[audioTimes.length - 1];
            }
            audio.q(audioTimes);
            audio.r(finalAudioTime);
        } else if (resp.content.hasPageAudio()) {       //多个音频
            audio = new AudioInfo();
            audio.o(AudioInfo.AudioType.MULTIPLE);

            buildPageAudio(pageList, audio);
        }

        // page count
        pageCount = pageUrls != null ? pageUrls.size() : 0;

        // alloc cache
        pageFiles = new ArrayList<>();
        // Pads with nulls so pageFiles has one slot per page image.
        while (pageFiles.size() < pageCount) {
            pageFiles.add(null);
        }
    }


    /**
     * Keeps urls aligned with pages by adding null for pages without audio, and makes each times
     * entry a running total in milliseconds.
     */
    private void buildPageAudio(List<ContentPage> pageList, AudioInfo audio){
        List<String> urls = new ArrayList<>();
        int[] times = new int[pageList.size()];
        int pos = 0;
        for(int i = 0 ; i < pageList.size(); i++){
            ContentPage page = pageList.get(i);
            if(page.audioFile == null || TextUtils.isEmpty(page.audioFile.url)){
                urls.add(null);
                pos = pos + 5000;
            }else{
                urls.add(page.audioFile.url);
                // pageDuration must parse as a float; it is scaled by 1000 and rounded, so
                // durations "2.5", none, "1.2" give times {2500, 7500, 8700} and an end of 8700.
                int current = Math.round(Float.parseFloat(page.pageDuration)*1000);
                pos = pos + current;
            }
            times[i] = pos;
        }
        audio.r(pos);
        audio.q(times);
        audio.n(urls);
    }



    /**
     * Stops at the first page missing either file object, so later pages are dropped even if
     * complete. The mix image is preferred over the plain photo, and a page with both URLs empty
     * is skipped, which shifts the indices of later pages.
     */
    private List<String> collectPageUrls(List<ContentPage> pageList) {
        List<String> urls = new ArrayList<>();

        for (ContentPage p: pageList) {
            if (p.photoMixFile == null || p.photoFile == null) {
                break;
            }
            if (!TextUtils.isEmpty(p.photoMixFile.url)) {
                urls.add(p.photoMixFile.url);
            } else if (!TextUtils.isEmpty(p.photoFile.url)) {
                urls.add(p.photoFile.url);
            }

        }
        return urls;
    }

    /**
     * Creates one wait handle per entry. Null entries finish at once as success; other entries are
     * replaced in place by their local path when the download succeeds.
     */
    private void loadMultipleFiles(ValueCallback2<AudioInfo> callback, List<String> urls) {
        TaskWaiter waiter = new TaskWaiter("loadMultipleFile");
        for(int i = 0 ; i < urls.size() ; i++){
            BooleanFinishListener handle = waiter.newWaitHandle("loadMultipleFile"+i);
            if(urls.get(i) == null) {
                handle.onFinish(true);
                continue;
            }
            // Copies the loop index into a local so the lambda can capture it.
            int pos = i;
            AppBootstrap.storageManager.o(urls.get(i), eDownloadQuene.priority, null, null,
                    (success, result) -> onPageLoaded(urls,pos, handle, success, result));
        }
        waiter.setFinishCallback(success -> onMultipleLoaded(urls, callback, success) );
    }

    /**
     * Only a successful download overwrites the entry; on failure the remote URL stays, and the
     * handle receives the failure flag.
     */
    private static void onPageLoaded(List list, int index, BooleanFinishListener handle, boolean success, DownloadResult result) {
        if (success) {
            list.set(index, result.path);
        }
        handle.onFinish(success);
    }

    private void onMultipleLoaded(List list, ValueCallback2<AudioInfo> callback, boolean success) {
        if(success){
            // Here each entry is a running total of the file durations, as in buildPageAudio,
            // and pos is the overall end. A page without audio counts as 5000 ms.
            int[] time= new int[list.size()];
            int pos=0;
            for(int i = 0 ; i < list.size() ; i++){
                // For local durations of 4000 and 6000 ms around a page without audio, time
                // becomes {4000, 9000, 15000} and pos becomes 15000.
                int duration = list.get(i) == null ? 5000 : IntentUtils.getMediaDurationSafe((String) list.get(i));
                pos+=duration;
                time[i] = pos;
            }
            // Overwrites the timings built from pageDuration in buildPageAudio with the durations
            // measured from the downloaded files.
            audio.q(time);
            audio.r(pos);
            loadedAudio = audio;
            callback.onValue(loadedAudio);
        } else {
            callback.onValue(null);
        }

    }

    /**
     * Downloads the single file and keeps breakpoints parsed in applyResponse if there are any.
     */
    private void loadSingleAudio(ValueCallback2<AudioInfo> callback, String url) {
        AppBootstrap.storageManager.o(url, eDownloadQuene.priority, null, null,
                new ResultCallback<DownloadResult>(){
                    @Override
                    public void onResult(boolean success, DownloadResult result) {
                        if (success) {
                            if(audio.i() == null || audio.i().length == 0){
                                // Without breakpoints the whole file is one segment, so a 90000 ms
                                // file gives time {90000} and an end of 90000.
                                int[] time = new int[]{IntentUtils.getMediaDurationSafe(result.path)};
                                audio.q(time);
                                audio.r(time[0]);
                            }

                            loadedAudio = audio;
                            // The setter that held the remote URL from applyResponse now receives
                            // the downloaded path.
                            loadedAudio.m(result.path);
                            callback.onValue(loadedAudio);

                        } else {
                            callback.onValue(null);
                        }
                    }
                });
    }



    // video
    private List<String> collectVideoUrls(AgcResponse resp) {
        // Yields at most one URL. Page video is taken from the first item of the first page and
        // has priority over content-level video; either is passed through
        // LessonSource.toSecureUrl.
        List<String> urls = new ArrayList<>();

        if (resp != null) {
            if (resp.content != null) {
                if (resp.content.hasPageVideo()) {
                    urls.add(LessonSource.toSecureUrl(resp.content.pages.get(0).items.get(0).getUrl()));
                } else if (resp.content.hasVideo()) {
                    urls.add(LessonSource.toSecureUrl(resp.content.getVideoUrl()));
                }
            }
        }
        return urls;
    }

    /**
     * Returns the video URLs; page image URLs are served one at a time by getPageUrl.
     */
    @Override
    public List<String> getPageUrls() {
        return videoUrls;
    }

    @Override
    public TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult() {
        return null;
    }


    @Override
    public void setContentType(eContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getExamUrl() {
        return null;
    }

    @Override
    public eContentType getContentType() {
        return this.contentType;
    }

    @Override
    public void setHostCallback(final BooleanFinishListener finish) {
        // The exception argument is not inspected: any non-null response counts as success and is
        // applied before finish is signalled.
        ServiceRegistry.articleService.loadContentDetail(eContentType.Agc, contentId, new ServiceCallback<AgcResponse>() {
            @Override
            public void onResult(AgcResponse agcResponse, Exception e) {
                if (agcResponse != null) {
                    applyResponse(agcResponse);
                    finish.onFinish(true);
                    return;
                }
                finish.onFinish(false);
            }
        });
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public boolean isDocLoaded() {
        // Always false here, as is isPlayable.
        return false;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean hasAudio() {
        return audioAvailable;
    }

    @Override
    public String getDocId() {
        // The content id given to the constructor doubles as the document id.
        return contentId;
    }
}
