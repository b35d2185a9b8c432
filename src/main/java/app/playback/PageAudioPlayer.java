/*
 * Plays a sequence of content pages, with one audio slot per page in audioUrls and index as the
 * current page. initPlayParams or reset(int) builds the slots and per-page durations. prepare then
 * either starts a TrackItem for the page's audio or, when the page has no usable audio, runs a 100
 * ms Timer that counts down the page duration. playNext, reached from the timer or from getName2,
 * moves index forward and prepares again, or stops once past the last slot. Progress is reported
 * as milliseconds since the first page, summed from pageDurations.
 */
package app.playback;

import android.text.TextUtils;
import android.widget.CheckBox;

import app.player.BookPlayer;
import app.player.PlayStateListener;
import app.player.Player;
import app.player.PlayerAttacher;
import app.player.PlaybackInfo;
import app.player.PlayerCore;
import app.player.StatusListener;
import app.player.TrackItem;
import app.player.listener.EmptyPlayerListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.tools.MediaTools;

import app.callback.LoadingListener;
import app.download.ProgressUpdater;
import app.download3.DownloadResult;
import app.util.FileUtils;
import app.util.TaskWaiter;
import callback.BooleanFinishListener;
import callback.PairCallback;
import download2.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PageAudioPlayer implements app.player.PlayerCore, TrackPlayer, BookPlayer {

    BaseActivity activity;

    private int index = 0;
    PlayerCallback listener;
    private StatusListener progressListener;
    PlayerCore chainedPlayer;
    private TrackItem currentPlayer;

    /**
     * When set, getName2 clears playing instead of advancing; the page timer only takes that route
     * while autoAdvance is off.
     */
    private boolean loop;
    /**
     * Holds a local path or "" per slot; "" means no audio, which sends prepare to the page timer.
     */
    private ArrayList<String> audioUrls;
    private boolean playing;

    private CheckBox checkBox;
    private boolean autoAdvance = true;
    private Timer timer;
    /**
     * Milliseconds left on the current page's timer, lowered by 100 on each tick.
     */
    private float remainingTime;
    /**
     * Starting value of remainingTime for the page, so pageTime - remainingTime is the time
     * already spent on it.
     */
    private float pageTime;
    private final int intervalMs = 5000;
    /**
     * Set by setProgress and applied to the new item in seekTo2.
     */
    private int position;
    /**
     * Speed requested while no item exists; 0 means none is pending.
     */
    private float pendingSpeed;

    public PageAudioPlayer(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Receives timer-driven progress, while progressListener receives item state changes.
     */
    private StatusListener statusListener;

    /**
     * Rebuilds slots and durations from the pages and resolves each page-audio item into slot i,
     * either locally at once or through a download. Each item appends a slot, and a page without
     * one gets padding so the list reaches i + 1. finish goes to the TaskWaiter only after every
     * wait handle has been made.
     */
    public void initPlayParams(List<SContentPage> data, BooleanFinishListener finish) {
        AppBootstrap.imageLoader.stop();
        audioUrls = new ArrayList<>();
        TaskWaiter waiter = new TaskWaiter("initPlayParams");
        totalDuration = 0;
        if (data != null && data.size() > 0) {
            pageDurations = new int[data.size()];
            accumulativeTimes = new int[data.size()];
            for (int i = 0; i < data.size(); i++) {
                // pageDuration is a seconds string: "2.5" becomes 2500 ms, and an empty value
                // counts as 0.
                float d = !TextUtils.isEmpty(data.get(i).pageDuration) ? new Float(data.get(i).pageDuration) : 0;
                pageDurations[i] = (int) (d * 1000);
                totalDuration += pageDurations[i];
                // Running total through page i: durations of 2000 and 3000 give 2000, then 5000.
                accumulativeTimes[i] = totalDuration;
                if (data.get(i) != null && data.get(i).items != null && data.get(i).items.size() > 0) {
                    for (int j = 0; j < data.get(i).items.size(); j++) {
                        if (data.get(i).items.get(j).fileType == eFileType.PageAudio) {
                            String url = data.get(i).items.get(j).contentUrl;
                            audioUrls.add("");
                            loadAudioUrl(url, i, waiter.newWaitHandle(url));
                        }
                    }
                }
                if (audioUrls.size() < i + 1) {
                    audioUrls.add("");
                }
            }
        } else {
            // With no pages one empty slot remains, so index 0 stays valid; the duration arrays
            // keep their earlier values.
            audioUrls.add("");
        }
        waiter.setFinishCallback(finish);
    }

    /**
     * An empty url reports false without touching the slot. A local file's path is stored at once,
     * and a failed download stores "" in the slot.
     */
    private void loadAudioUrl(String url, int index, BooleanFinishListener finish) {
        if (TextUtils.isEmpty(url)) {
            finish.onFinish(false);
        } else {
            if (FileUtils.isLocalFile(url)) {
                String pageAudioUrl = AppBootstrap.storageManager.getLocalPath(url);
                audioUrls.set(index, TextUtils.isEmpty(pageAudioUrl) ? "" : pageAudioUrl);
                finish.onFinish(true);
            } else {
                downloadAudio(url, null, new PairCallback<Boolean, String>() {
                    @Override
                    public void onResult(Boolean result, String path) {
                        if (!result) {
                            audioUrls.set(index, "");
                        } else {
                            audioUrls.set(index, path);
                        }
                        finish.onFinish(result);
                    }
                });
            }
        }
    }

    @Override
    public void setPosition(int position) {
        currentPlayer.setPosition(position);
    }

    @Override
    public void setSpeed3(float speed, String url) {
        currentPlayer.setSpeed3(speed, url);
    }

    /**
     * Adapts the download result to (success, path); path is null on failure.
     */
    private void downloadAudio(String url, ProgressUpdater updater, PairCallback<Boolean, String> callback) {
        ResultCallback<DownloadResult> resultCallback = new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult downloadResult) {
                if (success) {
                    callback.onResult(true, downloadResult.path);
                } else {
                    callback.onResult(false, null);
                }
            }
        };
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, updater, resultCallback);
    }

    /**
     * Does nothing while no checkBox is set; otherwise posts the change through the event bus,
     * since callers include the Timer thread.
     */
    public void updateCheckBox(boolean checked) {
        if (checkBox != null) {
            AppBootstrap.appRuntime.eventBus.post(() -> setCheckBoxChecked(checked));
        }
    }

    private void setCheckBoxChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public int getCurrentTime() {
        return currentPlayer.getCurrentTime();
    }

    @Override
    public ePlayerStatus getStatus() {
        return currentPlayer.getStatus();
    }

    @Override
    public void seekTo(int point) {
        currentPlayer.seekTo(point);
    }

    @Override
    public void seekTo2(int index) {
        // cancelAll always clears currentPlayer, so a fresh item is built for the requested page,
        // and the position stored by setProgress is applied before prepare.
        cancelAll();
        setIndex(index);
        if (currentPlayer == null) {
            currentPlayer = createPlayer(index);
        }
        if (currentPlayer != null) {
            currentPlayer.setPosition(position);
            playing = true;
            currentPlayer.prepare();
        }
        if (listener != null) {
            listener.onSeek(index);
        }
        updateCheckBox(true);
    }

    @Override
    public boolean hasAudio() {
        return false;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setIndex(int index) {
        // Out-of-range values fall back to the first page: with 5 slots, both 7 and -1 give 0.
        this.index = index < 0 || index >= audioUrls.size() ? 0 : index;
    }

    @Override
    public boolean hasPoint(int point) {
        // Same clamp as setIndex; the answer is always true.
        this.index = point < 0 || point >= audioUrls.size() ? 0 : point;
        return true;
    }

    /**
     * The page timer stops too: a released player turns no more pages on the screen that held it.
     */
    @Override
    public void release() {
        cancelTimer();
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    @Override
    public void setSpeed(float speed) {
        String url = audioUrls.get(index);
        // With no item yet, the speed is kept so prepare can apply it later.
        if (currentPlayer == null) {
            pendingSpeed = speed;
        } else {
            // Clearing marks the request as handled, so the next prepare does not reapply it.
            pendingSpeed = 0;
            currentPlayer.setSpeed3(speed, url);
        }
    }

    @Override
    public void stop() {
        // Returns to page 0, so a later prepare starts from the first page.
        remainingTime = 0;
        index = 0;
        playing = false;
        cancelAll();
        updateCheckBox(false);
        if (listener != null) {
            listener.onError2();
        }
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public void setPrepared(boolean autoPlay) {

    }

    @Override
    public String getName2() {
        // Called by the timer when a page ends with loop on and autoAdvance off. It reports the
        // page to onProgress, then either ends looping playback by clearing playing or moves on
        // through playNext, which stops past the last slot.
        if (listener != null) {
            listener.onProgress(index);
        }
        if (loop) {
            playing = false;
        } else {
            if (index < audioUrls.size()) {
                playNext();
            } else if (index == audioUrls.size() - 1) {
                stop();
            }
        }
        return null;
    }

    @Override
    public void setRepeatCount(int repeatCount) {
        // Treats the count as a page number: it becomes the clamped index and that page is
        // prepared.
        setIndex(repeatCount);
        prepare();
    }

    @Override
    public int getRepeatCount() {
        return 0;
    }

    @Override
    public int getItemDuration(int index) {
        // Returns 0 for an index outside the list or for an empty slot.
        return audioUrls != null && index >= 0 && audioUrls.size() > index && !TextUtils.isEmpty(audioUrls.get(index)) ? MediaTools.getAudioDuration(audioUrls.get(index)) : 0;
    }

    private TrackItem createPlayer(int position) {
        // Null when the slot lacks usable audio, which sends prepare to the page timer.
        return isValidAudio(position) ? new TrackItem(audioUrls.get(position), this, 5) : null;
    }

    private boolean isValidIndex(int position) {
        return audioUrls != null && position >= 0 && position < audioUrls.size();
    }

    @Override
    public void prepare() {
        // Stops the old timer and item before building the new one, so only one source drives the
        // page.
        cancelAll();
        if (isValidIndex(index)) {
            if ((currentPlayer = createPlayer(index)) != null) {
                // setSpeed now sees an item, so it applies the speed and clears pendingSpeed.
                float speed = pendingSpeed;
                if (speed != 0) {
                    setSpeed(speed);
                }
                currentPlayer.prepare();
            } else {
                // no playable audio for this page: advance by page duration instead
                prepareTimer();
            }
            // Set on both paths; the timer checks it on every tick and stops once it turns false.
            playing = true;
            updateCheckBox(true);
            if (listener != null) {
                listener.onSeek(index);
            }
        }
    }

    @Override
    public void setCallback(PlayerCallback listener) {
        if (listener == null) {
            this.listener = new EmptyPlayerListener();
        } else {
            this.listener = listener;
        }
    }

    @Override
    public void setTimeListener(PlayerCore chainedPlayer) {
        this.chainedPlayer = chainedPlayer;
    }

    @Override
    public void reset() {
        PlayerBinder.attach(this);
    }

    @Override
    public void attach(Player player) {
        PlayerAttacher.attach(this, player);
    }

    public boolean isValidAudio(int position) {
        String url = audioUrls.get(position);
        // Needs a non-empty path and a MediaTools duration above 100; shorter audio falls back to
        // the timer.
        return !TextUtils.isEmpty(url) && MediaTools.getAudioDuration(url) > 100;
    }

    /**
     * Sets up i empty pages with zero durations: reset(3) gives three "" slots, totals of 0 and a
     * 5000 ms timer per page. For i <= 0 one slot is added and the duration arrays are left as
     * they were.
     */
    public void reset(int i) {
        AppBootstrap.imageLoader.stop();
        audioUrls = new ArrayList<>();
        totalDuration = 0;
        if (i > 0) {
            pageDurations = new int[i];
            accumulativeTimes = new int[i];
            for (int j = 0; j < i; j++) {
                pageDurations[j] = 0;
                totalDuration += 0;
                accumulativeTimes[j] = totalDuration;
                if (audioUrls.size() < j + 1) {
                    audioUrls.add("");
                }
            }
        } else {
            audioUrls.add("");
        }
    }

    public PageAudioPlayer setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
        return this;
    }

    private void prepareTimer() {

        // The page's own duration is used only when the arrays and slots line up; otherwise
        // remainingTime keeps its last value.
        if (pageDurations != null && pageDurations.length == audioUrls.size()) {
            float duration = pageDurations[index];
            remainingTime = duration;
        }
        // A zero or very short duration becomes 5000 ms, so a page with no length is still shown
        // before advancing.
        if (remainingTime <= 100) {
            remainingTime = 5000;
        }
        pageTime = remainingTime;
        startProgressTimer();
    }

    private void startProgressTimer() {
        // cancelAll also drops any current item; prepare only reaches this point when none was
        // created.
        cancelAll();
        timer = new Timer();
        // Ticks every 100 ms on the Timer thread, starting at once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isPlaying()) {
                    updateCheckBox(false);
                    cancelTimer();
                    return;
                }

                // With pageTime 3000 there are 30 decrements before this branch, so the page ends
                // on the 31st tick.
                if (remainingTime <= 0) {
                    remainingTime = 0;
                    // getName2 clears playing here, so the next tick stops the timer.
                    if (loop && !autoAdvance) {
                        getName2();
                        return;
                    }
                    // Cancels only this task; advance runs through the event bus, and the prepare
                    // or stop it reaches cancels the Timer itself.
                    cancel();
                    AppBootstrap.appRuntime.eventBus.post(this::advance);
                    return;
                }
                remainingTime -= 100f;

                if (statusListener != null) {
                    // Time since the first page: with earlier pages totalling 5000 and 500 ms
                    // spent on this one, the report is 5500.
                    statusListener.onStatusChanged(getRepeatCount(), sumDurationBefore((int) (pageTime - remainingTime)), totalDuration, ePlayerStatus.Playing, false);
                }
            }

            private void advance() {
                playNext();
            }
        }, 0L, 100L);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void cancelAll() {
        cancelTimer();
        stopCurrentPlayer();
    }

    private void stopCurrentPlayer() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer = null;
        }
    }

    /**
     * Past the last slot this calls stop, which resets index to 0. listener is used without a null
     * check, so setCallback must have run first.
     */
    private void playNext() {
        index++;
        if (index >= 0 && index < audioUrls.size()) {
            prepare();
            listener.onSeek(index);
        } else {
            stop();
        }
    }

    @Override
    public void onStateChanged(int repeatCount, ePlayerStatus status, PlaybackInfo info) {
        if (chainedPlayer != null) {
            chainedPlayer.onStateChanged(repeatCount, status, info);
        }
        if (progressListener != null) {
            progressListener.onStatusChanged(getRepeatCount(), sumDurationBefore(repeatCount), totalDuration, status, false);
        }
        if (!playing) {
            updateCheckBox(false);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // The muted argument is not read: any call pauses an item that is Playing and clears
        // playing, and pause relies on this.
        if (currentPlayer != null && currentPlayer.getStatus() == ePlayerStatus.Playing) {
            playing = false;
            currentPlayer.pause();
        }
    }

    @Override
    public void setEventListener(StatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void removeEventListener(StatusListener listener2) {
        // Stores its argument rather than removing anything; this is how the item-state progress
        // listener is set.
        this.progressListener = listener2;
    }

    @Override
    public int getTotalTime() {
        return currentPlayer.getPlayerTime();
    }

    private int[] pageDurations;
    private int totalDuration;
    private int[] accumulativeTimes;

    @Override
    public int getDuration() {
        return 0;
    }

    /**
     * 计算前N张图片的累积播放时间
     */
    private int sumDurationBefore(int currentPageTime) {
        // Sums the durations of pages before index, then adds the in-page time: with durations
        // 2000, 3000 and 4000, index 2 and 500, the result is 5500.
        int totalDuration = 0;
        for (int i = 0; i < index; i++) {
            totalDuration += pageDurations[i];
        }

        return totalDuration + currentPageTime;
    }

    public int[] getCumulativeTimes() {
        // Returns the internal array, not a copy.
        return this.accumulativeTimes;
    }

    public int getTotalDurationValue() {
        return this.totalDuration;
    }

    @Override
    public int getPosition() {
        return index;
    }

    @Override
    public boolean isEnded() {
        // A paused item counts as ended.
        return currentPlayer != null && currentPlayer.getStatus() == ePlayerStatus.Pause;
    }

    @Override
    public void setListener(app.player.PlayerCallback stateListener) {
        currentPlayer.setPlayStateListener(PlayStateListener.of(stateListener));
    }

    @Override
    public void pause2() {
    }

    @Override
    public boolean isSeeking() {
        return false;
    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode mode) {
    }

    @Override
    public boolean isComplete() {
        return currentPlayer.isComplete();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isStopping() {
        return currentPlayer != null && currentPlayer.getStatus() == ePlayerStatus.Stop;
    }

    @Override
    public void setStateListener(LoadingListener stateListener) {
    }

    @Override
    public int getCurrentTime2() {
        // Length of the current page's audio rather than a playback position; 0 when the slot is
        // empty.
        return getItemDuration(index);
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void pause() {
        setMuted(false);
    }

    @Override
    public void jumpTo(int index) {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isSegmentEnd(int index) {
        return false;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void toggle() {
    }

    @Override
    public void setProgress(int position) {
        this.position = position;
    }

}
