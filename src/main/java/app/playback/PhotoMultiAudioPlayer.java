/*
 * Plays an ordered list of pages as one timeline. A page with a non-empty audio URL is played by a
 * TrackItem for that URL. A page without audio is counted down in 100 ms steps by a
 * java.util.Timer, using a duration parsed from the item. Timeline positions become a page index
 * plus an offset inside that page, using the durations measured in the constructor. The TrackItem
 * reports back through onStateChanged, and updateStatus turns this into page and timeline times
 * for the status, page and parent listeners. The timer thread synchronizes on this object and
 * posts its progress and page-end work to the main handler.
 */
package app.playback;

import android.text.TextUtils;
import android.util.Log;

import app.player.BookPlayer;
import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.PlayerCore;
import app.player.StatusListener;
import app.player.TrackItem;

import app.callback.LoadingListener;
import app.player.listener.EmptyPlayerListener;

import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself as the PlayerCore callback to each TrackItem it creates, so the page player's
 * state changes come back into onStateChanged.
 */
public class PhotoMultiAudioPlayer implements PlayerCore, BookPlayer, TrackPlayer  {
    static final String TAG = AppUtils.getSimpleClassName(PhotoMultiAudioPlayer.class);
    /**
     * Offset in milliseconds into the current page, set by locatePosition or setVolume and
     * consumed by startSchedule2 or the seek in pause2.
     */
    private int pageOffset;
    /**
     * Duration per page index, measured from each item's URL in the constructor; used directly
     * only for pages that have audio.
     */
    private int[] pageDurations;
    private int currentIndex = 0;
    /**
     * Index at which the page player was last paused, stopped or released, or -1; prepare resumes
     * the existing player only when this equals currentIndex.
     */
    private int lastIndex = -1;
    /**
     * Null while the current page has no audio, because getCurrentPagePlayer releases the player
     * and returns null for such pages.
     */
    private TrackItem pagePlayer;
    /**
     * Never null: both the constructor and setCallback fall back to an EmptyPlayerListener.
     */
    private PlayerCallback pageListener;
    private PlayerCore parentListener;
    private app.player.PlayerCallback lifecycleListener;
    private LoadingListener progressListener;
    private Timer timer;
    /**
     * Remaining milliseconds of a silent page's countdown; volatile because the timer thread
     * decrements it while the main thread reads and resets it.
     */
    private volatile int tempTime;
    /**
     * Passed to every new TrackItem, with 100 used in place of zero.
     */
    private final int sampleRate;
    /**
     * When true, pages without audio are skipped by setRepeatCount and count as zero length in the
     * reported times.
     */
    private boolean canValid;
    private boolean enabled;
    private boolean autoPlay;
    private float speed;
    private boolean internalPlaying;
    private int playTime;
    private ePhotoShowPlayMode playMode = ePhotoShowPlayMode.Listen;
    /**
     * Mirrors playMode == Read, so getCurrentPagePlayer can set auto play on each newly created
     * TrackItem.
     */
    private boolean readMode = false;
    private StatusListener statusListener;
    private boolean progressEnabled = true;
    /**
     * Playing state of the silent-page countdown; isPlaying also reports true while this is set,
     * even if the TrackItem is not playing.
     */
    private volatile boolean playingFlag;
    /**
     * Keeps finishAll from notifying completion twice and stops updateStatus from forwarding
     * states after the run has finished.
     */
    private volatile boolean playFinished = false;
    /**
     * Last result of sumDurationsTo, kept as a field.
     */
    private int accumulated;
    public boolean flagged = false;
    /**
     * Sum of pageDurations computed once in the constructor.
     */
    private int totalLength;

    public void setAudioItems(List<AgcAudioItem> audioItems) {
        // Empties the previous list object itself before taking the new one; on the constructor's
        // call this is the empty list from the field initializer.
        if (this.audioItems != null) {
            this.audioItems.clear();
            this.audioItems = null;
        }
        this.audioItems = audioItems;
        this.playingFlag = false;
        this.tempTime = 0;
        this.internalPlaying = false;
        currentIndex = 0;
        // Playback restarts at page 0 with no page player and no timer; pageDurations and
        // totalLength are left as they were.
        resetPlayer();
        this.autoPlay = false;
        this.canValid = false;
    }

    private List<AgcAudioItem> audioItems = new ArrayList<>();


    /**
     * Durations are measured after setAudioItems has reset the playback state, and from the same
     * list that was passed in.
     */
    public PhotoMultiAudioPlayer(List<AgcAudioItem> agcAudioItems, int sampleRate) {
        enabled = true;
        this.sampleRate = sampleRate;
        pageListener = new EmptyPlayerListener();
        setAudioItems(agcAudioItems);
        computePageDurations(agcAudioItems);
    }

    /**
     * Ends the whole run by releasing and stopping the player and telling the parent. The
     * playFinished guard fires onError2 and onComplete once, until prepare, pause2,
     * setRepeatCount, setMuted(true) or setPlayFinished clear it.
     */
    private void finishAll() {
        releasePlayer();
        stop();
        clearLastIndex();
        if (parentListener != null) {
            parentListener.getName2();
        }
        if (!playFinished) {
            pageListener.onError2();
            pageListener.onComplete();
            playFinished = true;
        }
    }

    /**
     * Returns the player for currentIndex, creating it only when the current page has audio and
     * its URL differs from the held player's track name.
     */
    private TrackItem getCurrentPagePlayer() {
        if (isSegmentEnd(currentIndex)) {
            Log.i(TAG, "--getCurrentPagePlayer--currentIndex--" + currentIndex + "--player--" + pagePlayer);
            String url = getAudioUrl(currentIndex);

            // Reusing the player for the same URL keeps its position, so pausing and resuming the
            // same page does not restart it.
            if (pagePlayer != null && TextUtils.equals(url, pagePlayer.getTrackName())) {
                return pagePlayer;
            } else {
                releasePlayer();
                // A speed of 0 means none was set, so the constructor without a speed is used; a
                // zero sampleRate becomes 100.
                float speed2 = speed;
                if (speed2 != 0.0f)
                    pagePlayer = new TrackItem(url, this, sampleRate != 0 ? sampleRate : 100, speed2);
                else
                    pagePlayer = new TrackItem(url, this, sampleRate != 0 ? sampleRate : 100);
                if (this.lifecycleListener != null) {
                    pagePlayer.setListener(lifecycleListener);

                }
                // The stored read mode is applied here because setPlayMode only reaches the player
                // that exists at the time it is called.
                if (this.readMode) {
                    pagePlayer.enableAutoPlay();
                } else {
                    pagePlayer.disableAutoPlay();
                }
            }
        } else {
            // Pages without audio have no player, so the method returns null for them.
            releasePlayer();
        }

        return pagePlayer;
    }


    /**
     * Returns null for an empty list or an index outside it; isSegmentEnd treats such a URL as no
     * audio.
     */
    private String getAudioUrl(int currentIndex) {
        if (audioItems != null && audioItems.size() > 0) {
            if (currentIndex >= 0 && currentIndex < audioItems.size()) {
                return audioItems.get(currentIndex).audioUrl;
            }
        }

        return null;
    }
    /**
     * Stops before releasing and clears the field, so later pagePlayer != null checks see no
     * player.
     */
    private void releasePlayer() {
        if (pagePlayer != null) {
            pagePlayer.stop();
            pagePlayer.release();
            pagePlayer = null;
        }
    }


    private void resetPlayer() {
        releasePlayer();
        cancelTimer();
    }

    /**
     * Holds the same lock as the timer task, so the task can call this from inside its
     * synchronized block.
     */
    private synchronized void cancelTimer() {
        if(timer!=null){
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Searches from page (or from 0 when page is out of range) for the first index with audio.
     * With pages [audio, none, none, audio], page 1 returns 3. When no later page has audio it
     * returns the last index, which may itself be silent; an empty list gives -1.
     */
    private int seekValidAudioPage2(int page) {
        int index = 0;
        if (page >= 0 && page < audioItems.size())
            index = page;
        for (; index < audioItems.size(); index++) {
            if (isSegmentEnd(index)) {
                Log.i(TAG, "--seekValidAudioPage()--startPage--" + page + "--index--" + index);
                return index;
            }
        }

        Log.i(TAG, "--seekValidAudioPage()--startPage--" + page + "--index--" + index);
        return audioItems.size() - 1;
    }

    /**
     * Walks the running sum of pageDurations until position fits. With durations [3000, 5000],
     * position 4000 skips page 0 (remaining 1000), then page 1 gives remaining -4000 and offset
     * 5000 - 4000 = 1000. Exactly 3000 stays on page 0 at offset 3000. A position past the total
     * leaves page 0 and offset 0.
     */
    private void locatePosition(int position) {
        int matchedIndex = 0, matchedOffset = 0;
        for (int i = 0, offsetSum = 0; i < pageDurations.length; i++) {
            offsetSum += pageDurations[i];
            int remaining = position - offsetSum;
            if (remaining > 0) {
                continue;
            }
            if (i != 0) {
                matchedIndex = i;
                matchedOffset = pageDurations[i] + remaining;
            } else {
                matchedOffset = position;
            }
            break;
        }

        currentIndex = matchedIndex;
        pageOffset = matchedOffset;
    }

    //region 计算时间

    private void computePageDurations(List<AgcAudioItem> audioItems) {
        // Fills one slot per item and adds each into totalLength, which starts from its previous
        // value.
        pageDurations = new int[audioItems.size()];
        for (int i = 0; i < audioItems.size(); i++) {
            AgcAudioItem audioItem = audioItems.get(i);
            pageDurations[i] = AppUtils.getMediaDurationSafe(audioItem .audioUrl);
            totalLength += pageDurations[i];
        }
    }

    /**
     * Counts down the current silent page on a timer instead of a TrackItem, starting from the
     * previous countdown or from a full page.
     */
    private void startSchedule2() {
        resetPlayer();
        clearLastIndex();


        // A value of 100 or less means nothing is left to count down, so the full page duration is
        // loaded. A larger value is a countdown paused by stop or setMuted(false), which resumes
        // where it stopped.
        if (tempTime <= 100) {
            tempTime = getPageDuration(currentIndex);
        }

        // The seek offset is applied once and cleared. A 2300 ms page sought to 500 counts down
        // from 1800.
        tempTime = tempTime - pageOffset;
        pageOffset = 0;


        Log.i(TAG, "--startSchedule--11111111-----------currentIndex--" + currentIndex+"--temp--"+ tempTime);
        // The local reference lets the task recognise that a later call has replaced this timer.
        final Timer scheduled = new Timer();
        timer = scheduled;
        playingFlag = true;
        notifyProgress(true);
        // Runs immediately and then every 100 ms. For a 2300 ms page with no offset, progress is
        // posted at tempTime 2300 down to 200, and the end fires on the tick at 100, about 2.2 s
        // after start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (PhotoMultiAudioPlayer.this) {
                // A replaced timer cancels itself, and a stopped countdown cancels the current
                // one, so only the newest running timer drives progress.
                if (timer != scheduled) {
                    scheduled.cancel();
                } else if (!playingFlag) {
                    cancelTimer();
                } else {
                    Log.i(TAG, "--startSchedule()--2--isplaying--" + playingFlag + "--mTempTime--" + tempTime);
                    // Ending clears playingFlag before posting getName2, so the next tick cancels
                    // the timer. The decrement below then leaves tempTime at -100, which the next
                    // startSchedule2 treats as a finished countdown.
                    if (tempTime <= 100) {
                        tempTime = 0;
                        playingFlag = false;
                        AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "--startSchedule()---3--mainthreadHandler--mTempTime--" + tempTime + "--currentIndex--" + currentIndex);
                                getName2();
                            }
                        });
                    } else {
                        AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pageListener != null) {
                                    pageListener.onPageStart(currentIndex);
                                }
                                if (statusListener != null) {
                                    // Computed when the runnable runs on the main thread, so
                                    // tempTime may already include this tick's 100 ms decrement.
                                    int playTimeAtPage = getPageDuration(currentIndex) - tempTime;
                                    int playTimeAtMulti = getDurationBeforePage(currentIndex) + playTimeAtPage;
                                    Log.i("PlayerMultiStatus", "-----------1------------startSchedule---------");
                                    Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer==playTimeAtPage==>" + playTimeAtPage + "--AtMultiPage-->" + playTimeAtMulti);
                                    Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer--2--ePlayerStatus--" + isPlaying()+"--canValid--"+false);
                                    Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer--3--MultiTotalDuration==" + getMultiTotalDuration() );
                                    Log.i("PlayerMultiStatus", "-----------2------------startSchedule---------");
                                    statusListener.onStatusChanged(
                                            playTimeAtPage,
                                            playTimeAtMulti,
                                            getMultiTotalDuration(),
                                            ePlayerStatus.Playing,
                                            false);
                                }
                            }
                        });
                    }

                    tempTime -= 100;
                }
                }
            }
        }, 0, 100);
    }

    /**
     * Sums getPageDuration over all pages, so silent pages count with their parsed duration.
     */
    public int getMultiTotalDuration() {
        int total = 0;
        if (audioItems != null && audioItems.size() > 0) {
            for (int i = 0; i < audioItems.size(); i++) {
                int pageAudoTotalLength =  getPageDuration(i);
                total += pageAudoTotalLength;
            }
        }
        return total;
    }

    /**
     * Adds the full durations of the pages before currentIndex to the time within the current
     * page. An out-of-range currentIndex returns currentTime unchanged.
     */
    public int getTimeUpToPage(int currentTime) {
        int result = currentTime;
        if (audioItems != null && audioItems.size() > 0 && currentIndex >= 0 && currentIndex < audioItems.size()) {
            for (int i = 0; i < currentIndex; i++) {
                int pageAudoTotalLength =  getPageDuration(i);
                result += pageAudoTotalLength;
            }
        }
        return result;
    }

    /**
     * Same as getTimeUpToPage but counts silent pages as zero, matching the timeline used when
     * canValid is set.
     */
    public int getValidTimeUpToPage(int currentTime) {
        int result = currentTime;
        if (audioItems != null && audioItems.size() > 0 && currentIndex >= 0 && currentIndex < audioItems.size()) {
            for (int i = 0; i < currentIndex; i++) {
                int pageAudoTotalLength = getPageAudioLength(i);
                result += pageAudoTotalLength;
            }
        }
        return result;
    }

    /**
     * Audio pages use the measured length. Silent pages parse getPageDuraMilliSafe, round it, then
     * truncate it to a multiple of 100 to match the timer ticks: "2345.6" rounds to 2346, and 2346
     * / 100 * 100 gives 2300. An out-of-range index gives 0.
     */
    public int getPageDuration(int index) {
        int duration = 0;
        if (audioItems != null && audioItems.size() > 0 && index >= 0 && index < audioItems.size()) {
            AgcAudioItem page = audioItems.get(index);
            if (isSegmentEnd(index)) {
                duration = getPageAudioLength(index);
            } else {
                duration = Math.round(Float.parseFloat(page.getPageDuraMilliSafe())) / 100 * 100;
            }
            Log.i(TAG, "--getDurationInpage--" + duration + "--index--" + index);
        }
        return duration;
    }

    /**
     * Sums pageDurations up to currentIndex, excluding that page when strict. With [3000, 5000,
     * 4000] and currentIndex 2, strict gives 8000 and non-strict gives 12000. currentIndex must be
     * below pageDurations.length for the non-strict sum.
     */
    public int sumDurationsTo(boolean strict) {
        accumulated = 0;
        int maxIndex;
        maxIndex = strict ? currentIndex - 1 : currentIndex;
        for (int i = 0; i <= maxIndex; i++) {
            accumulated += pageDurations[i];
        }
        return accumulated;
    }

    public boolean isInternalPlaying() {
        synchronized (this) {
            return internalPlaying;
        }
    }

    /**
     * Start time of page on the full timeline; page 0 or an out-of-range page gives 0.
     */
    public int getDurationBeforePage(int page) {
        int duration = 0;
        if (page >= 0 && audioItems != null && audioItems.size() != 0 && page < audioItems.size()) {
            for (int i = 0, durationSum = 0; i < page; i++) {
                durationSum += getPageDuration(i);
                duration = durationSum;
            }
        }
        return duration;
    }

    //endregion

    @Override
    public void onStateChanged(int time, ePlayerStatus status, PlaybackInfo info) {
        // Updates from the TrackItem are dropped while disabled through setEnabled or while
        // internalPlaying is set.
        if (!enabled) return;

        if (isInternalPlaying()) return;

        // An exception thrown by any listener inside updateStatus is printed and does not
        // propagate back into the TrackItem.
        try {
            updateStatus(time, status);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Total of the audio pages only, used as the timeline length when canValid is set.
     */
    public int getValidTotalTime() {
        int total = 0;
        if (audioItems != null && audioItems.size() > 0) {
            for (int i = 0; i < audioItems.size(); i++) {
                int pageAudoTotalLength = getPageAudioLength(i);
                total += pageAudoTotalLength;
            }
        }
        return total;
    }

    /**
     * Returns 0 for silent pages and for indices beyond pageDurations.
     */
    public int getPageAudioLength(int index) {
        return isSegmentEnd(index) ? pageDurations != null && pageDurations.length > index ? pageDurations[index] : 0 : 0;
    }


    /**
     * Maps a time on the audio-only timeline to a page and offset. With audio lengths [3000, 0,
     * 4000], 5000 lands on page 2 at 2000. A time at or past the total finds no page, so index 0
     * is used with the last computed offset.
     */
    public void seekWithinPage(int elapsedTime) {
        int index = 0;
        if (audioItems != null && audioItems.size() > 0) {
            int tempTime = elapsedTime;

            for (int i = 0, currentDuration = 0; i < audioItems.size(); i++) {
                tempTime = elapsedTime - currentDuration;
                currentDuration += getPageAudioLength(i);
                if (currentDuration > elapsedTime) {
                    index = i;
                    break;
                }
            }
            elapsedTime = tempTime;
        }
        // The playing state is read before hasPoint because hasPoint can replace pagePlayer. This
        // requires a player on entry.
        boolean playing = pagePlayer.getStatus() == ePlayerStatus.Playing;
        hasPoint(index);
        pagePlayer.setPosition(elapsedTime);
        if (playing) {
            pagePlayer.prepare();
        }
    }

    /**
     * Returns the number of pages, not a time.
     */
    @Override
    public int getDuration() {
        return audioItems.size();
    }

    private void clearLastIndex() {
        lastIndex = -1;
    }

    /**
     * Reports ended when the page player is paused; with no player it reports false.
     */
    @Override
    public boolean isEnded() {
        return pagePlayer == null ? false : pagePlayer.getStatus() == ePlayerStatus.Pause;
    }

    @Override
    public boolean isStopping() {
        return pagePlayer == null ? false : pagePlayer.getStatus() == ePlayerStatus.Stop;
    }


    /**
     * A plain pause keeps the player and the countdown so that prepare can resume them.
     */
    @Override
    public void pause() {
        setMuted(false);
    }

    /**
     * Starts the current page at pageOffset, the path used by seekTo. Unlike setRepeatCount, it
     * seeks the audio player to the offset instead of preparing from the start.
     */
    @Override
    public void pause2() {
        clearLastIndex();
        if (currentIndex < 0 || currentIndex >= audioItems.size()) {
            currentIndex = 0;
        }
        notifyProgress(true);
        playFinished = false;
        Log.v(TAG, String.format("playAtTime %d", currentIndex));

        cancelTimer();
        // Zeroing tempTime makes startSchedule2 load a full page and subtract pageOffset from it.
        tempTime = 0;
        if (isSegmentEnd(this.currentIndex)) {
            pagePlayer = getCurrentPagePlayer();
            pagePlayer.seekTo(pageOffset);

        } else {
            startSchedule2();
        }
        pageListener.onSeek(this.currentIndex);
    }


    /**
     * With resetPage, the page is abandoned: the player is released, or the countdown is zeroed,
     * so the next prepare starts the page fresh. Otherwise the player is paused and lastIndex
     * records the page so prepare resumes it.
     */
    @Override
    public void setMuted(boolean resetPage) {
        Log.i(TAG, "--pause()----resetPage--" + resetPage + "--currentIndex--" + this.currentIndex);
        if (resetPage) {
            if (this.currentIndex >= 0 && this.currentIndex < audioItems.size()) {
                if (pagePlayer != null) {
                    releasePlayer();
                } else {
                    cancelTimer();
                    tempTime = 0;
                }
                playFinished = false;
            }
        }
        if (pagePlayer != null) {
            // Only reached with a live player, so a reset pause that released it leaves lastIndex
            // unchanged.
            lastIndex = this.currentIndex;
            pagePlayer.pause();
        } else {
            cancelTimer();
        }
        this.playingFlag = false;
        notifyProgress(false);
    }


    /**
     * Returns the current page's time from getTotalTime for any valid index, not the time of the
     * given index.
     */
    @Override
    public int getItemDuration(int index) {
        Log.i(TAG, "--getPageTimeLength()--index--" + index + "--currentIndex--" + currentIndex);
        int result = 0;
        if (index >= 0 && index < audioItems.size()) {
            result = getTotalTime();
        }

        return result;
    }

    @Override
    public int getCurrentTime2() {
        int result = this.getItemDuration(currentIndex);
        return result;
    }





    @Override
    public int getPosition() {
        return currentIndex;
    }

    @Override
    public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }

    @Override
    public boolean hasAudio() {
        return true;
    }

    @Override
    public void setTimeListener(PlayerCore listener) {
        this.parentListener = listener;
    }

    /**
     * Uses the player's time when one exists. Silent pages use their parsed duration, falling back
     * to page 0 when currentIndex is 0 or out of range. An audio page without a player gives 0.
     */
    @Override
    public int getTotalTime() {
        int result = 0;

        if (pagePlayer != null) {
            result = pagePlayer.getPlayerTime();
            Log.i(TAG, "--playingCurrentFileDuration()--1--" + pagePlayer.getPlayerTime() + "currentIndex--" + this.currentIndex);
        } else {
            boolean hasPageAudio = isSegmentEnd(currentIndex);

            if (!hasPageAudio) {
                Log.i(TAG, "--2--noAudio--currentIndex--" + this.currentIndex);
                if (currentIndex > 0 && currentIndex < audioItems.size()) {
                    result = getPageDuration(currentIndex);
                } else {
                    result = getPageDuration(0);
                }
            }
        }
        return result;
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        if (callback == null)
            pageListener = new EmptyPlayerListener();
        else
            pageListener = callback;
    }


    @Override
    public void onStop2() {
        if (parentListener != null) {
            parentListener.onStop2();
        }
    }

    /**
     * Moves to index and prepares its player without starting it; returns false, leaving
     * everything unchanged, for an out-of-range index.
     */
    @Override
    public boolean hasPoint(int index) {
        if (index >= 0 && index < audioItems.size()) {
            Log.v(TAG, String.format("seekToPage %d", index));
            this.currentIndex = index;
            if (isSegmentEnd(this.currentIndex)) {
                pagePlayer = getCurrentPagePlayer();
            } else {

                if (isCanValid()) {
                    seekValidAudioPage2(this.currentIndex);
                }

            }

            return true;
        }

        return false;
    }

    public void setInternalPlaying(boolean internalPlaying) {
        synchronized (this) {
            this.internalPlaying = internalPlaying;
        }
    }

    /**
     * Seeks within the current page's player only; without a player this does nothing.
     */
    @Override
    public void jumpTo(int time) {
        Log.i(TAG, "--seekToInCurrentPageTime--" + time + "--currentIndex--" + currentIndex);

        if (pagePlayer == null) return;

        if (currentIndex >= audioItems.size()) {
            currentIndex = audioItems.size() - 1;
        }
        if (currentIndex >= 0) {
            Log.i("seekToInCurrentPageTime", "--seekTime--" + time);
            pagePlayer.setPosition(time);
        }
    }

    /**
     * Loading-state callbacks are sent only while setPrepared(true) is in effect, which is the
     * default.
     */
    public void notifyProgress(boolean show) {
        if (progressListener != null && progressEnabled) {
            progressListener.onStateChanged(show);
        }
    }
    /**
     * Drops the status and parent listeners and records lastIndex, so a later prepare on the same
     * page calls prepare on the held player.
     */
    @Override
    public void release() {
        if (pagePlayer != null) {
            pagePlayer.release();
        }

        parentListener = null;
        statusListener = null;

        lastIndex = currentIndex;
        playingFlag = false;
        cancelTimer();
        notifyProgress(false);
    }


    @Override
    public void setPrepared(boolean prepared) {
        this.progressEnabled = prepared;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getTotalLength() {
        return totalLength;
    }

    /**
     * True only for an in-range index whose item has a non-empty audio URL; every audio/silent
     * decision in this class goes through this.
     */
    @Override
    public boolean isSegmentEnd(int index) {
        Log.i(TAG, "--hasAudioThisPage()--index--" + index + "--currentIndex--" + this.currentIndex);

        return audioItems != null && audioItems.size() > 0 && index >= 0 && index < audioItems.size() &&
                !TextUtils.isEmpty(audioItems.get(index).audioUrl);

    }

    public boolean isCanValid() {
        return canValid;
    }


    /**
     * The stored speed is used for players created later; the current player gets it with the
     * current page's URL.
     */
    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (pagePlayer != null) {
            pagePlayer.setSpeed3(speed, getAudioUrl(currentIndex));
        }
    }

    /**
     * @param speed 当前速度
     * @param newUrl 音频的url
     */
    @Override
    public void setSpeed3(float speed, String newUrl) {
        // May still do nothing: on a silent page getCurrentPagePlayer returns null.
        if (pagePlayer == null)
            pagePlayer = getCurrentPagePlayer();
        if (pagePlayer != null)
            pagePlayer.setSpeed3(speed, newUrl);
    }

    /**
     * Resumes or starts the current page. An audio page, or any page when canValid is set, resumes
     * the held player if it was paused on this same page and otherwise restarts through
     * setRepeatCount. A silent page resumes its countdown through startSchedule2.
     */
    @Override
    public void prepare() {
        Log.i(TAG, "--play()----currentIndex--" + this.currentIndex);
        if (this.currentIndex < 0 || this.currentIndex >= audioItems.size()) {
            this.currentIndex = 0;
        }
        notifyProgress(true);
        if (isSegmentEnd(this.currentIndex) || isCanValid()) {
            this.setInternalPlaying(true);
            playFinished = false;
            this.setInternalPlaying(false);
            // lastIndex is cleared at the end, so a second prepare without a pause or stop in
            // between restarts the page instead of resuming.
            boolean isSamePage = pagePlayer != null && lastIndex == this.currentIndex;
            if (isSamePage) {
                pagePlayer.prepare();
            } else {
                setRepeatCount(this.currentIndex);
            }
        } else {
            startSchedule2();
        }
        clearLastIndex();
    }

    /**
     * tempTime is kept and lastIndex is set, so a following prepare continues a silent countdown
     * or the same player instead of restarting the page.
     */
    @Override
    public void stop() {
        Log.i(TAG, "--stop()--currentIndex--" + this.currentIndex);

        if (pagePlayer != null)
            pagePlayer.stop();
        lastIndex = this.currentIndex;
        playingFlag = false;
        cancelTimer();
        notifyProgress(false);
    }

    /**
     * Converts a timeline position into currentIndex and pageOffset without starting playback.
     * With durations [3000, 5000], 4000 goes negative on page 1 and is restored to 1000. A
     * position equal to the total never goes negative, so pageOffset becomes 0 and currentIndex is
     * unchanged. Zero or out-of-range input is ignored.
     */
    @Override
    public void setVolume(int progress) {
        if (progress > 0 && progress <= getMultiTotalDuration()) {
            if (audioItems != null && audioItems.size() > 0) {
                for (int i = 0; i < audioItems.size(); i++) {
                    progress -= getPageDuration(i);
                    if (progress < 0) {
                        progress += getPageDuration(i);
                        currentIndex = i;
                        break;
                    }
                }
            }

            this.pageOffset = progress;
        }
    }

    /**
     * Toggles with stop, not pause, so the player is stopped, and prepare then resumes it only
     * while it is still the same page.
     */
    @Override
    public void toggle() {
        if (isPlaying()) {
            stop();
        } else {
            prepare();
        }
    }

    @Override
    public void setListener(app.player.PlayerCallback listener) {
        this.lifecycleListener = listener;
    }

    /**
     * Sets the status listener that updateStatus and the timer report to.
     */
    @Override
    public void removeEventListener(StatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void setEventListener(StatusListener listener) {

    }

    /**
     * Creates the current page's player if needed before reading its time; this needs the current
     * page to have audio.
     */
    @Override
    public int getCurrentTime() {
        if (pagePlayer == null) {
            pagePlayer = getCurrentPagePlayer();
        }

        return pagePlayer.getCurrentTime();
    }

    /**
     * Converts the timeline time into page and offset, then starts that page at the offset.
     */
    @Override
    public void seekTo(int time) {
        locatePosition(time);
        pause2();

    }

    /**
     * The timer flag covers silent pages, where there is no player status to check.
     */
    @Override
    public boolean isPlaying() {
        if (pagePlayer != null) {
            return pagePlayer.getStatus() == ePlayerStatus.Playing || playingFlag;
        }
        return playingFlag;
    }

    @Override
    public boolean isSeeking() {
        return flagged;
    }

    @Override
    public void setProgress(int time) {

    }

    /**
     * Forwards a page player's state while a run is active and the state is not Stop. With
     * canValid off, pages [audio 3000, silent 2300, audio 4000], currentIndex 2 and time 1500, the
     * timeline time is 6800 of 9300. With canValid on, the silent page counts as zero, giving 4500
     * of 7000.
     */
    public void updateStatus(int time, ePlayerStatus status) {
        Log.i("PlayerMultiStatus", "--updateStatus--" + time + "--" + status + "--" + this.currentIndex);
        playTime = time;
        if (currentIndex >= 0 && currentIndex < audioItems.size()) {
            if (!playFinished) {
                if (status != ePlayerStatus.Stop) {
                    if (statusListener != null) {
                        // Clearing the countdown and the seek offset means a later startSchedule2
                        // starts its page from the full duration.
                        tempTime = 0;
                        pageOffset = 0;
                        int totalAtPage = isCanValid() ? getValidTimeUpToPage(time) : getTimeUpToPage(time);
                        int totalDuration = isCanValid() ? getValidTotalTime() : getMultiTotalDuration();
                        Log.i("PlayerMultiStatus", "-----------1-------------updateStatus--------");
                        Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer==playTimeAtPage==>" + time + "--AtMultiPage-->" + totalAtPage);
                        Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer==ePlayerStatus--" + status+"--canValid--"+isCanValid());
                        Log.i("PlayerMultiStatus", "==PhotoMultiAudioPlayer==>currentIndex-->" + this.currentIndex + "----" + totalDuration);
                        Log.i("PlayerMultiStatus", "---------------------------updateStatus------");

                        statusListener.onStatusChanged(
                                time,
                                totalAtPage,
                                totalDuration,
                                status,
                                isCanValid());
                    }

                    if (pageListener != null) {
                        pageListener.onPageStart(this.currentIndex);
                    }

                    if (parentListener != null) {
                        parentListener.onStateChanged(time, status, null);
                    }
                }
            }
        }
    }

    /**
     * Handles the end of the current page and returns null. The last page finishes the run.
     * Otherwise, auto play starts the next page from its beginning, or playback stops and the
     * parent is told the page ended. An empty list matches neither branch.
     */
    @Override
    public String getName2() {
        Log.i(TAG, "--onFinishPlayItem--mPlayFinishAll--" + playFinished + "--currentIndex--" + currentIndex);
        if (pageListener != null) {
            pageListener.onPageEnd(currentIndex);
        }
        if (currentIndex == audioItems.size() - 1) {
            finishAll();
            return null;
        }
        if (currentIndex < audioItems.size() - 1) {
            if (autoPlay) {
                setRepeatCount(++currentIndex);
            } else {
                releasePlayer();
                stop();
                clearLastIndex();
                if (parentListener != null) {
                    parentListener.getName2();
                }
            }
        }
        return null;
    }

    /**
     * FollowRead and Listen both turn auto play off; only Read turns it on. The same mode returns
     * early, without touching the player.
     */
    @Override
    public void setPlayMode(ePhotoShowPlayMode playMode) {
        if (playMode == this.playMode)
            return;

        switch (playMode) {
            case FollowRead:
            case Listen:
                readMode = false;
                if (pagePlayer != null) {
                    pagePlayer.disableAutoPlay();
                }
                break;
            case Read:
                readMode = true;
                if (pagePlayer != null) {
                    pagePlayer.enableAutoPlay();
                }
                break;
        }

        this.playMode = playMode;
    }

    @Override
    public boolean isComplete() {
        return playFinished;
    }

    /**
     * With no player, including on silent pages, this reports Stop even while the countdown runs.
     */
    @Override
    public ePlayerStatus getStatus() {
        return pagePlayer != null ? pagePlayer.getStatus() : ePlayerStatus.Stop;
    }

    @Override
    public void setStateListener(LoadingListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void seekTo2(int time) {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setPosition(int index) {

    }

    @Override
    public void reset() {
        TrackPlayerSupport.reset(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Starts the page at index from its beginning, clamping an out-of-range index to 0. With
     * canValid on, a silent page jumps to the next audio page. On pages [audio, silent, silent,
     * audio], index 1 plays page 3, and onSeek then fires from both the nested and the outer call.
     * A silent last page ends the run without onSeek.
     */
    @Override
    public void setRepeatCount(int index) {
        clearLastIndex();
        if (index < 0 || index >= audioItems.size()) {
            index = 0;
        }
        notifyProgress(true);
        playFinished = false;
        Log.v(TAG, String.format("playPage %d", index));
        this.currentIndex = index;
        cancelTimer();
        tempTime = 0;
        if (isSegmentEnd(index)) {
            pagePlayer = getCurrentPagePlayer();
            pagePlayer.prepare();
        } else {
            if (isCanValid()) {
                if (this.currentIndex == audioItems.size() - 1) {
                    finishAll();
                    return;
                } else {
                    setRepeatCount(seekValidAudioPage2(this.currentIndex));
                }
            } else {

                startSchedule2();
            }

        }
        pageListener.onSeek(this.currentIndex);
    }

    /**
     * Time within the current page's player, or 0 when there is no player or the index is out of
     * range.
     */
    @Override
    public int getRepeatCount() {
        Log.i(TAG, "--timeInCurrentPage()--currentIndex--" + this.currentIndex);
        int result = 0;
        if (currentIndex >= 0 && currentIndex < audioItems.size()) {
            if (pagePlayer == null) return result;
            result = pagePlayer.getCurrentTime();
        }
        return result;
    }
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCanValid(boolean canValid) {
        this.canValid = canValid;
    }

    public void setPlayFinished (boolean playFinished) {
        this.playFinished = playFinished;
    }

    /**
     * Replaces the field with the current page's player, which is null on a silent page.
     */
    public void recreateCurrentPlayer() {
        pagePlayer = getCurrentPagePlayer();
    }
}
