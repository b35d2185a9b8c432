/*
 * Contract for a paged document source: its identity, its page count and current page with a way
 * to change the page, page URLs and content type. It also covers attached audio with its callback,
 * a board transcode result, a host callback, an exam URL, and flags for load and playback state.
 */
package app.lesson2;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.tencent.teduboard.TEduBoardController;

import callback.ValueCallback2;

import java.util.List;

public interface PageHost {
    String getDocId();

    int getCurrentPage();

    void setPage(int page);

    void setContentType(eContentType type);

    int getPageCount();

    List<String> getPageUrls();

    String getPageUrl(int page);

    void setAudioCallback(ValueCallback2<AudioInfo> audioInfoValueCallback2);

    TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult();

    void setHostCallback(callback.BooleanFinishListener hostCallback);

    AudioInfo getAudio();

    eContentType getContentType();

    boolean isPlayable();

    boolean hasAudio();

    String getExamUrl();

    boolean isDocLoaded();
}
