/*
 * Plays the description voice clip of each ChineseWord in order, repeating each clip repeatCount
 * times before moving on, and reports progress through a PlayerCallback, a loading listener and
 * optional status listeners. setRepeatCount(index) is the playback step. It skips words whose file
 * is missing locally, builds a fresh TrackItem for the word, and starts it either at once
 * (startingPlayback) or after a Handler delay. getName2 then decides whether to replay the same
 * word, advance to the next one, or finish the run. currentIndex, playCount and finishedAll are
 * state shared by these calls. playPageFromStart, retryPage, setMuted, stop and setWords clear
 * pending Handler posts so that a stale delayed play cannot fire later.
 */
package welleren;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.player.PlaybackInfo;
import app.player.PlayerBinder;
import app.player.PlayerCore;
import app.player.Player;
import app.player.StatusListener;
import app.player.TrackItem;
import app.player.listener.EmptyPlayerListener;
import app.callback.LoadingListener;
import app.playback.PlayerCallback;
import app.playback.TrackPlayer;
import app.playback.TrackPlayerSupport;

import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.tools.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class WordPagePlayer implements PlayerCore, TrackPlayer {
    // region 字段
    public boolean suspended;
    /**
     * Guarded by the instance monitor through isBusy and setBusy; while it is true, onStateChanged
     * drops incoming status events.
     */
    private boolean busy;
    private ePhotoShowPlayMode playMode;

    private boolean playing;
    private int pageTicks;
    private boolean enabled;
    private boolean autoPlay;

    private final Handler handler;

    List<ChineseWord> words; // 任务的所有单词对象

    private int interval;

    private Timer timer;

    private int repeatCount;// 每个词的重复次数
    private PlayerCallback pageCallback;
    /**
     * Set by playPageFromStart, retryPage and the skipped-file path, and cleared in getName2, so
     * only the first play of a sequence skips the delay.
     */
    private boolean startingPlayback;// 为 true 时立即播放，不等待间隔

    /**
     * Incremented when the same index plays again and reset to 1 on a new index; getName2 compares
     * it with repeatCount. With repeatCount 2, word 0 plays twice (playCount 1, then 2) before
     * word 1.
     */
    private int playCount = 0;// 相对于一个词而言的

    private int seekOffset;
    private int currentIndex = 0;
    /**
     * -1 means no paused position; stop and pause set it to currentIndex, and each new play resets
     * it.
     */
    private int pausedIndex = -1;

    private int pageDelay;

    private PlayerCore listener;
    private StatusListener progressListener;
    private boolean startImmediately = false;
    private boolean notifyEnabled = true;
    private TrackItem player;
    /**
     * Keeps onError2 and onComplete from firing more than once per run; it is cleared when a word
     * starts preparing or when pausing resets the page.
     */
    private boolean finishedAll = false;
    private LoadingListener loadingListener;
    // endregion

    static final String TAG = IntentUtils.getSimpleClassName(WordPagePlayer.class);

    // region 构造方法

    /**
     *
     * @param words 本课所对应的任务的所有单词对象
     * @param interval 传给单词播放器的间隔参数，为 0 时按 100 处理
     * @param retry 一个词的重复次数
     * @param pageDelay  前后两个词 之间的 间隔时间
     */
    public WordPagePlayer(List<ChineseWord> words, int interval, int retry , int pageDelay) {
        this.enabled = true;
        playMode = ePhotoShowPlayMode.Listen;
        handler = new Handler();
        this.words = new ArrayList<ChineseWord>();
        this.startImmediately = false;
        this.busy = false;

        this.interval = interval;

        this.pageCallback = new EmptyPlayerListener();

        this.repeatCount = retry;
        this.pageDelay = pageDelay;

        // setWords also resets the index, flags and autoPlay, so the constructor relies on it for
        // the rest of the initial state.
        setWords(words);
    }
    // endregion

    // region 工具方法
    private void finishPlayback() {
        // Tears down the player and always notifies listener.getName2. pageCallback's onError2 and
        // onComplete fire only on the first call after finishedAll was cleared.
        releasePlayer();
        stop();
        resetPausedIndex();

        if (listener != null)
            listener.getName2();

        if (!finishedAll) {
            pageCallback.onError2();
            pageCallback.onComplete();
            finishedAll = true;
        }
    }

    /**
     * Releases any previous TrackItem before building a new one, so at most one player exists.
     * Returns null when the current word has no voice URL, which is why callers check isSegmentEnd
     * before calling prepare on the result. An interval of 0 is passed to the TrackItem as 100.
     */
    private TrackItem getCurrentPagePlayer() {
        releasePlayer();

        if (isSegmentEnd(currentIndex)) {
            player = new TrackItem(getPageVoiceUrl(currentIndex), this, interval == 0 ? 100 : interval);
            if (startImmediately)
                player.enableAutoPlay();
            else
                player.disableAutoPlay();
        } else {
            player = null;
        }

        Log.i(TAG, "--getCurrentPagePlayer--currentIndex--" + currentIndex + "--player--" + player);

        return player;
    }

    /**
     * Prefers the local path from the storage manager and falls back to the raw voice URL when
     * that path is empty; returns null for an out-of-range page or an empty list.
     */
    private String getPageVoiceUrl(int page) {
        if (words != null
                && words.size() > 0 &&
                (page >= 0 && page < words.size())) {

            String url = AppBootstrap.storageManager.getLocalPath(words.get(page).getWordDescVoiceUrl());

            if (TextUtils.isEmpty(url)) {
                return words.get(page).getWordDescVoiceUrl();
            }

            return url;
        }

        return null;

    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    /**
     * Used by setWords to drop both the active player and any timer before the word list changes.
     */
    private void resetPlayer() {
        releasePlayer();
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    // endregion

    @Override
    public void setMuted(boolean pause) {
        Log.i(TAG, "--pause()----resetPage--" + pause + "--currentIndex--" + currentIndex);

        // Drops any delayed play or finish posted by setRepeatCount, so a pending callback cannot
        // restart playback after the pause.
        handler.removeCallbacksAndMessages(null);

        // With pause true, the player is released rather than paused, so the later branch sees a
        // player only when pause is false or the index is out of range; only that case records
        // pausedIndex.
        if (pause && currentIndex >= 0 && currentIndex < words.size()) {
            if (player != null)
                releasePlayer();
            else {
                pageTicks = 0;

                cancelTimer();
            }

            finishedAll = false;
        }

        if (player != null) {
            pausedIndex = currentIndex;
            player.pause();
        } else {
            cancelTimer();
        }

        playing = false;
        notifyLoading(false);
    }

    @Override
    public int getPosition() {
        Log.i(TAG, "--getCurrentPageIndex()--currentIndex--" + currentIndex);

        return currentIndex;
    }

    /**
     * 课件总时间
     */
    public int getTotalTime2() {
        // Sums getPageDurationMs, which returns 0 for every page as shown, so the total is 0.
        int total = 0;
        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                total += getPageDurationMs(i);
            }
        }
        return total;
    }

    /**
     * 当前页之前的总时长（ms）
     */
    public int getTimeBeforeCurrentPage(int current) {
        // current is an offset within the current page; the loop adds the whole durations of the
        // pages before currentIndex (the field, not the argument).
        int time = current;

        if (words != null && words.size() > 0) {
            if (currentIndex >= 0 && currentIndex < words.size()) {
                for (int i = 0; i < currentIndex; i++) {
                    time += getPageDurationMs(i);
                }
            }
        }

        return time;
    }

    /**
     * 当前页之前的总时长（ms）
     */
    public int getVoiceTimeBeforeCurrentPage(int current) {
        // Example: with currentIndex 2, voice durations of 3000 and 4000 ms for words 0 and 1, and
        // current 1500, the result is 8500.
        int time = current;

        if (words != null && words.size() > 0) {
            if (currentIndex >= 0 && currentIndex < words.size()) {
                for (int i = 0; i < currentIndex; i++) {
                    time += getPageVoiceDuration(i);
                }
            }
        }
        return time;
    }

    public int getTotalVoiceTime() {
        int total = 0;
        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                total += getPageVoiceDuration(i);
            }
        }
        return total;
    }

    public int getPageVoiceDuration(int page) {
        if (isSegmentEnd(page)) {
            // Measures the raw voice URL, not the local path chosen by getPageVoiceUrl; words
            // without a URL count as 0.
            return IntentUtils.getMediaDurationSafe(words.get(page).getWordDescVoiceUrl());
        }
        return 0;
    }

    public int getPageDurationMs(int page) {
        return 0;
    }

    public boolean isBusy() {
        // Reads under the same monitor as setBusy, so the flag is seen consistently across
        // threads.
        synchronized (WordPagePlayer.this) {
            return busy;
        }
    }

    /**
     * Clears pending posts and sets startingPlayback so the page starts without delay; with
     * playCount at 0, the first play counts as 1 whichever index was current.
     */
    public void playPageFromStart(int pageIndex) {
        handler.removeCallbacksAndMessages(null);

        startingPlayback = true;
        playCount = 0;
        setRepeatCount(pageIndex);
    }

    /**
     * Takes back one counted play before replaying so that a retry does not use up a repeat. For
     * the same index, playCount 1 drops to 0 and the replay brings it back to 1.
     */
    public void retryPage(int pageIndex) {
        handler.removeCallbacksAndMessages(null);

        startingPlayback = true;
        if (playCount > 0) {
            playCount--;
        }

        setRepeatCount(pageIndex);
    }

    @Override
    public void onStateChanged(int position, ePlayerStatus status, PlaybackInfo playbackInfo) {
        // Events are ignored while disabled or busy; exceptions from handlePlayerStatus are
        // printed rather than passed to the caller.
        if (!enabled) return;

        if (isBusy())
            return;

        try {
            handlePlayerStatus(position, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWords(List<ChineseWord> words) {
        if (this.words != null) {
            this.words.clear();
            this.words = null;
        }

        // Keeps the caller's list reference and rewinds to the first word with autoPlay on.
        this.words = words;
        this.playing = false;
        this.pageTicks = 0;
        this.busy = false;
        currentIndex = 0;

        resetPlayer();
        handler.removeCallbacksAndMessages(null);

        autoPlay = true;
    }

    @Override
    public void prepare() {
        Log.i(TAG, "--play()----currentIndex--" + currentIndex);

        // An index left past the end by a finished run restarts playback from the first word.
        if (currentIndex < 0 || currentIndex >= words.size())
            currentIndex = 0;

        notifyLoading(true);

        if (isSegmentEnd(currentIndex)) {
            setBusy(true);
            finishedAll = false;
            setBusy(false);

            // A word with audio goes straight to the playback step; otherwise currentIndex
            // advances first, and setRepeatCount skips further words as needed.
            setRepeatCount(currentIndex);
        } else {
            // 因为 无音频的word 不需要播放
            Log.i("wordlog","无音频");
            setRepeatCount(++currentIndex);// 让 指针 移动到下一页
        }

        resetPausedIndex();
    }

    public void setBusy(boolean value) {
        synchronized (WordPagePlayer.this) {
            busy = value;
        }
    }

    public void notifyLoading(boolean prepared) {
        // Suppressed when setPrepared(false) has turned notifications off.
        if (loadingListener != null && notifyEnabled) {
            this.loadingListener.onStateChanged(prepared);
        }
    }

    public void handlePlayerStatus(int pos, ePlayerStatus status) {
        // Ignored once the run has finished or the index is out of range, and Stop events are not
        // forwarded.
        if (currentIndex >= 0 && currentIndex < words.size() && !finishedAll) {
            if (status == ePlayerStatus.Stop) {
                return;
            }
            if (progressListener != null) {
                pageTicks = 0;
                seekOffset = 0;

                // isTimedByVoice always returns true, so the voice-based elapsed and total times
                // are the ones reported.
                int leftTime = isTimedByVoice() ?
                        getVoiceTimeBeforeCurrentPage(pos) :
                        getTimeBeforeCurrentPage(pos);
                int totalTime = isTimedByVoice() ? getTotalVoiceTime() : getTotalTime2();
                progressListener.onStatusChanged(pos, leftTime, totalTime, status, isTimedByVoice());
            }

            if (pageCallback != null) {
                pageCallback.onSeek(currentIndex);
            }

            if (listener != null) {
                listener.onStateChanged(pos, status, null);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // The flag covers the gap between posting a delayed play and the player existing, because
        // setRepeatCount sets playing before the Runnable runs.
        if (player != null)
            return player.getStatus() == ePlayerStatus.Playing || playing;
        else
            return playing;
    }

    @Override
    public int getTotalTime() {
        // With no player, a word that has audio reports 0, and other words fall back to
        // getPageDurationMs.
        if (player != null)
            return player.getPlayerTime();
        else if (isSegmentEnd(currentIndex))
            return 0;
        else if (currentIndex > 0 && currentIndex < words.size())
            return getPageDurationMs(currentIndex);
        else
            return getPageDurationMs(0);
    }

    @Override
    public void setCallback(PlayerCallback pageCallback) {
        if (pageCallback == null) {
            this.pageCallback = new EmptyPlayerListener();
        } else {
            this.pageCallback = pageCallback;
        }
    }

    @Override
    public void onStop2() {
        if (this.listener != null) {
            this.listener.onStop2();
        }
    }

    @Override
    public boolean hasPoint(int pageIndex) {
        // Resets the repeat count and moves currentIndex only when the current word has audio; the
        // return value reports only whether pageIndex is in range.
        playCount = 0;

        if (pageIndex >= 0 && pageIndex < words.size()) {
            if (isSegmentEnd(currentIndex))
                currentIndex = pageIndex;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void jumpTo(int position) {
        if (player == null)
            return;

        // Clamps currentIndex to the last word before seeking the active player.
        if (currentIndex >= words.size())
            currentIndex = words.size() - 1;

        if (currentIndex >= 0) {
            player.setPosition(position);
        }
    }

    @Override
    public boolean isSegmentEnd(int pageIndex) {
        Log.i(TAG, "--hasAudioThisPage()--index--" + pageIndex + "--currentIndex--" + currentIndex);
        if (words != null && words.size() > 0) {
            if (pageIndex >= 0 && pageIndex < words.size()) {
                // True when the word has a non-empty voice URL; the class uses this as its
                // has-audio test.
                return !TextUtils.isEmpty(words.get(pageIndex).getWordDescVoiceUrl());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void seekTo2(int position) {

    }

    @Override
    public int getDuration() {
        // Reports the number of words, not a time.
        return words.size();
    }

    @Override
    public int getCurrentTime2() {
        return 0;
    }

    @Override
    public void stop() {
        Log.i(TAG, "--stop()--currentIndex--" + currentIndex);

        // The player is stopped but kept, so isStopping and getPlayerStatus still see it;
        // getCurrentPagePlayer releases it on the next play.
        if (player != null) {
            player.stop();
        }

        pausedIndex = currentIndex;
        playing = false;
        playCount = 0;

        cancelTimer();
        notifyLoading(false);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isEnded() {
        // True only while the current player is paused.
        return player != null && player.getStatus() == ePlayerStatus.Pause;
    }

    @Override
    public void setVolume(int position) {
        // Maps a position across the whole run to a page and an offset inside it. With page
        // durations of 3000 and 4000 and a position of 5000, subtracting gives 2000 and then
        // -2000, so page 1 is chosen with offset 2000. Positions at or below 0 or beyond
        // getTotalTime2 are ignored.
        if (position <= 0 || position > getTotalTime2())
            return;

        if (words != null && words.size() > 0) {
            for (int i = 0; i < words.size(); i++) {
                position -= getPageDurationMs(i);
                if (position < 0) {
                    position += getPageDurationMs(i);
                    currentIndex = i;
                    break;
                }
            }
        }

        this.seekOffset = position;
    }

    @Override
    public void toggle() {
        if (isPlaying())
            stop();
        else
            prepare();
    }

    @Override
    public String getName2() {
        Log.i(TAG, "--onFinishPlayItem--mPlayFinishAll--" + finishedAll + "--currentIndex--" + currentIndex);

        // Clears startingPlayback so the next play waits for the delay chosen in setRepeatCount.
        startingPlayback = false;

        if (pageCallback != null)
            pageCallback.onProgress(currentIndex);

        // Once currentIndex has passed the last word, the run ends; otherwise autoPlay decides
        // between repeating, advancing and stopping.
        if (currentIndex > words.size() - 1) {
            finishPlayback();
        } else if (currentIndex <= words.size() - 1) {
            if (autoPlay) {
                // With repeatCount 2, after the first play playCount is 1, so the same word is
                // queued again. After the second play it is 2, so index + 1 is queued; at the last
                // word that index is out of range and leads to finishPlayback.
                if ( playCount < repeatCount ){
                    setRepeatCount(currentIndex);// 播放当前word 的音频
                }else{
                    setRepeatCount(currentIndex + 1);// 播放下一个word 的音频
                }

            } else {
                // Without autoPlay, each word plays once and playback then stops, notifying
                // listener as at the end of a run.
                releasePlayer();
                stop();
                resetPausedIndex();

                if (listener != null)
                    listener.getName2();
            }
        }
        return null;
    }

    @Override
    public int getRepeatCount() {
        Log.i(TAG, "--timeInCurrentPage()--currentIndex--" + currentIndex);

        // Returns the active player's current time, or 0 when there is no player or the index is
        // out of range.
        if (currentIndex >= 0 && currentIndex < words.size()) {
            if (player == null)
                return 0;
        } else
            return 0;

        return player.getCurrentTime();
    }

    @Override
    public void setRepeatCount(final int index) {
        Log.i(TAG, "--playPage----index--" + index + "--tepTimes--" + playCount);

        resetPausedIndex();

        if (index >= 0 && index < words.size()) {
            String url = getPageVoiceUrl(index);

            // A word whose file is absent locally is reported through onProgress and skipped at
            // once by recursing to the next index; the recursion ends in the out-of-range branch.
            if (url == null || !new File(url).exists()) {
                if (pageCallback != null)
                    pageCallback.onProgress(index);

                startingPlayback = true;
                setRepeatCount(index + 1);

                return;
            }

            notifyLoading(true);

            final int interval = pageDelay;

            finishedAll = false;

            // Repeating the same word waits 2000 ms; moving to another word waits pageDelay.
            int perpareTimeDelay = 0;
            if ( index == currentIndex ){
                perpareTimeDelay = 2000;
            }else perpareTimeDelay = interval;

            // The very first play of word 0 starts without delay.
            if (index == 0 && playCount == 0) {
                startingPlayback = true;
            }

            // Immediate path: playCount increments for the same index and otherwise restarts at 1.
            // getCurrentPagePlayer cannot return null here because isSegmentEnd was checked first.
            if (startingPlayback) {
                if (isSegmentEnd(index)) {
                    if (index == currentIndex)
                        playCount++;
                    else
                        playCount = 1;
                    currentIndex = index;

                    getCurrentPagePlayer().prepare();
                    pageCallback.onPageStart(currentIndex);
                } else {
                    setRepeatCount(index + 1);
                }
            } else {
                if (isSegmentEnd(index)) {
                    Log.i(TAG, "--playPage----interval--" + perpareTimeDelay);
                    playing = true;

                    // The Runnable reads currentIndex when it runs, so playCount is counted
                    // against the state at that moment; stop, setMuted and the other clearers
                    // remove it before it can fire.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "--playPage--postDelayed--currentIndex--" + currentIndex);

                            if (index == currentIndex)
                                playCount++;
                            else
                                playCount = 1;

                            currentIndex = index;

                            getCurrentPagePlayer().prepare();
                            pageCallback.onPageStart(currentIndex);
                        }
                    }, perpareTimeDelay);
                } else {
                    finishPlayback();
                }
            }
        } else {
            // Past the last word, completion is posted after the read-word interval from
            // kidsSetting, or at once when starting playback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishPlayback();
                }
            }, startingPlayback ? 0 : AppBootstrap.kidsSetting.currentReadWordInterval);
        }
    }

    private void resetPausedIndex() {
        pausedIndex = -1;
    }

    @Override
    public void setPrepared(boolean enabled) {
        // Controls whether notifyLoading reaches the loading listener.
        this.notifyEnabled = enabled;
    }

    public void setRepeatCount2(int pageRepeatCount) {
        // Takes effect at the next comparison in getName2.
        this.repeatCount = pageRepeatCount;
    }

    @Override
    public void pause2() {

    }

    @Override
    public void setTimeListener(PlayerCore listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSeeking() {
        return suspended;
    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode playMode) {

    }

    public void setPageDelay(int pageDelay) {
        this.pageDelay = pageDelay;
    }

    @Override
    public boolean hasAudio() {
        return true;
    }

    @Override
    public int getItemDuration(int pageIndex) {
        return 0;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public boolean isStopping() {
        return player != null && player.getStatus() == ePlayerStatus.Stop;
    }

    @Override
    public boolean isLoading() {
        return true;
    }

    public boolean isTimedByVoice() {
        return true;
    }

    @Override
    public void setStateListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void release() {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setProgress(int position) {

    }

    @Override
    public void setEventListener(StatusListener listener) {

    }

    public ePlayerStatus getPlayerStatus() {
        // Reports Stop when no player exists.
        if (player != null)
            return player.getStatus();
        else
            return ePlayerStatus.Stop;
    }

    @Override
    public void removeEventListener(StatusListener listener) {
        // Stores listener as progressListener, the receiver of the progress reports sent by
        // handlePlayerStatus.
        this.progressListener = listener;
    }

    @Override
    public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }

    @Override
    public void reset() {
        TrackPlayerSupport.reset(this);
    }

}
