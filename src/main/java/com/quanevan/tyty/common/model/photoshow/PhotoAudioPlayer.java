/*
 * Plays one audio track as a series of pages, where pageEndTimes holds each item's cumulative end
 * time in milliseconds and contentIndexes, when given, maps page positions to item indexes.
 * Position reports arrive through onStateChanged, which drops them while locked or paused and
 * otherwise lets updateStatus end the current item within tolerance of its end, step to the next
 * one and fire pageCallback events. Between pages the track can be held paused for a before-page
 * delay or a follow-read delay, timed with wall-clock stamps that prepare and reset shift by any
 * pause. Seeks such as hasPoint, setVolume and setRepeatCount set locked while they change
 * currentPage, so reports arriving meanwhile are dropped.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.util.Log;

import app.player.PlayerBinder;
import app.player.PlaybackInfo;
import app.player.PlayerCallback;
import app.player.Player;
import app.player.PlayerCore;
import app.player.StatusListener;
import app.player.TrackItem;
import app.player.listener.EmptyPlayerListener;
import app.playback.TrackPlayer;
import app.callback.LoadingListener;

import com.quanevan.service.media.model.SElmTask;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.AppUtils;

import java.util.Date;

public class PhotoAudioPlayer implements PlayerCore, TrackPlayer {

    /**
     * NotDelay while the audio drives page changes; DelayBeforePageStart holds the track paused
     * for pageDelay ms before a page; DelayAfterPage holds it after a page ends for a time scaled
     * from that page's length.
     */
    enum eDelayType {
        NotDelay, DelayBeforePageStart, DelayAfterPage
    }

    static final String TAG = AppUtils.getSimpleClassName(PhotoAudioPlayer.class);
    /**
     * Milliseconds before an item's end at which it counts as finished; static, so the
     * six-argument constructor changes it for every instance, and the shorter constructors pass
     * the current value on.
     */
    static int tolerance = 80;
    /**
     * Only read back by isSeeking.
     */
    public boolean seeking;
    private TrackItem trackItem;
    private StatusListener statusListener;
    private ePhotoShowPlayMode playMode = ePhotoShowPlayMode.Listen;
    /**
     * Milliseconds to wait before each following page starts; 0 skips the before-page delay.
     */
    private int pageDelay = 0;
    /**
     * When true, the end of a before-page delay clears the delay without calling
     * trackItem.prepare.
     */
    private boolean deferPrepare;

    /**
     * Last time given to onStateChanged, kept even when the report is dropped; stop, cancelDelay,
     * setMuted and reset use it.
     */
    private int lastPosition;
    private LoadingListener loadingListener;

    private boolean autoPlay;
    private eDelayType delayType;

    /**
     * timestamp at which the current delay started
     */
    private long delayStartTime;
    /**
     * Wall-clock time of the first setMuted since the last resume; non-zero makes onStateChanged
     * drop reports, and prepare or reset uses it to push delayStartTime forward.
     */
    private long pauseTime = 0;

    /**
     * Index into pageEndTimes (an item index), which differs from a page position when
     * contentIndexes is set; it may step one past the last item once playback finishes.
     */
    private int currentPage = 0;

    /**
     * Cumulative end time of each item in ms, e.g. {3000, 5000, 9000} for items of 3, 2 and 4
     * seconds.
     */
    private int[] pageEndTimes;
    /**
     * End times used by findValidPage; the same array as pageEndTimes unless contentIndexes is
     * given.
     */
    private int[] validPageTimes;
    private int[] pageDurations;
    /**
     * Page position to item index; null means the two are the same.
     */
    private int[] contentIndexes;
    /**
     * setCallback swaps null for an EmptyPlayerListener, so only release leaves this null.
     */
    private app.playback.PlayerCallback pageCallback;
    private PlayerCallback playerCallback;
    private PlayerCore timeListener;
    // suppresses status updates while the position is being changed
    private boolean locked;
    private boolean loadingEnabled = true;

    private boolean stopped = false;
    private boolean alignToValid = true;

    /**
     * Sets no track or page times; only the constructors taking a folder set those.
     */
    public PhotoAudioPlayer() {
        delayType = eDelayType.NotDelay;
        autoPlay = true;
        pageCallback = new EmptyPlayerListener();
        locked = false;
    }

    /**
     * Turns cumulative ends into per-item lengths, e.g. {3000, 5000, 9000} gives {3000, 2000,
     * 4000}; updateStatus scales these for the follow-read wait.
     */
    private void computeDurations() {
        pageDurations = new int[pageEndTimes.length];
        int lastEnd = 0;
        for (int i = 0; i < pageDurations.length; ++i) {
            pageDurations[i] = pageEndTimes[i] - lastEnd;
            lastEnd = pageEndTimes[i];
        }
    }

    /**
     * Moves forward from index past items with at most 100 ms of audio, then maps the result
     * through contentIndexes. With validPageTimes {0, 50, 3000, 3050, 6000}: index 0 skips 0 and
     * 50 and stops at 2; index 3 stops at 3 in the first loop, then 3050 - 3000 = 50 moves it to
     * 4. With alignToValid false the index comes back unchanged and unmapped.
     */
    private int findValidPage(int index) {
        if (alignToValid) {
            int found = index;
            // First pass: skip items whose end itself is 100 ms or less.
            while (found < validPageTimes.length && validPageTimes[found] <= 100) {
                found++;
            }

            if (found > 0) {
                // Second pass: skip items that add 100 ms or less over the previous end.
                while (found < validPageTimes.length && validPageTimes[found] - validPageTimes[found - 1] <= 100) {
                    found++;
                }
            }

            // No valid item at or after index: take the first item before index whose end exceeds
            // 100, or index itself if none; for index 0 this gives 0.
            if (found == validPageTimes.length) {
                for (found = 0; found < index; found++) {
                    if (validPageTimes[found] > 100) {
                        break;
                    }
                }
            }
            index = found;
            index = mapIndex(index);
        }
        return index;
    }

    /**
     * Page position to item index; with no table or an out-of-range position the value passes
     * through.
     */
    private int mapIndex(int index) {
        if (contentIndexes == null) {
            return index;
        }

        if (index < 0 || index >= contentIndexes.length) {
            return index;
        }

        return contentIndexes[index];
    }

    /**
     * Reverse of mapIndex by linear search; an item missing from contentIndexes comes back
     * unchanged, so callbacks can receive raw item indexes.
     */
    private int toPageIndex(int index) {
        if (contentIndexes == null) {
            return index;
        }

        for (int i = 0; i < contentIndexes.length; i++) {
            if (contentIndexes[i] == index) {
                return i;
            }
        }

        return index;
    }

    // Pauses playback; with rewind set, moves back to the start of the current page.
    @Override
    public void setMuted(boolean rewind) {
        if (playerCallback != null) {
            playerCallback.onReady();
        }
        if (timeListener != null) {
            timeListener.onStateChanged(lastPosition, ePlayerStatus.Pause, null);
        }
        if (pageCallback != null) {
            pageCallback.onPageEnd(toPageIndex(currentPage));
        }
        // Keeps the first pause time, so repeated calls don't shorten the paused span that prepare
        // adds to delayStartTime.
        if (pauseTime == 0) {
            pauseTime = new Date().getTime();
        }

        // Rewind seeks to the previous item's end, or 0 on the first item; with currentPage past
        // the last item nothing moves.
        if (rewind) {
            if (currentPage < pageEndTimes.length) {
                int start = 0;
                if (currentPage > 0) {
                    start = pageEndTimes[currentPage - 1];
                }
                trackItem.setPosition(start);
                trackItem.pause();
                stopped = false;
            }
        }

        // The track is paused whether or not it was rewound.
        trackItem.pause();
        if (playerCallback != null) {
            playerCallback.onReady();
        }
        notifyLoading(false);
        // Any pending delay is dropped, so resuming plays audio instead of finishing the wait.
        delayType = eDelayType.NotDelay;
        delayStartTime = 0;
    }

    public boolean isLocked() {
        synchronized (this) {
            return locked;
        }
    }

    /**
     * Seeks to an offset within the current item: with ends {3000, 5000} and currentPage 1, time
     * 500 goes to 3500. Out of range, nothing is sought and no loading is signalled.
     */
    public void playFromPageTime(int time) {
        if (playerCallback != null) {
            playerCallback.onFinished();
        }
        if (currentPage >= 0 && currentPage < pageEndTimes.length) {
            if (currentPage == 0) {
                trackItem.seekTo(time);
            } else {
                trackItem.seekTo(pageEndTimes[currentPage - 1] + time);
            }
            notifyLoading(true);
        }
    }

    public void setLocked(boolean locked) {
        synchronized (this) {
            this.locked = locked;
        }
    }

    /**
     * Forwarded only while setPrepared has left loadingEnabled true.
     */
    public void notifyLoading(boolean loading) {
        if (loadingListener != null && loadingEnabled) {
            loadingListener.onStateChanged(loading);
        }
    }

    /**
     * Pauses the track and stamps the start; updateStatus compares wall-clock time against this
     * stamp on later reports.
     */
    public void startDelay(eDelayType type) {
        trackItem.pause();
        delayType = type;
        delayStartTime = new Date().getTime();
    }

    /**
     * Page state machine run on each accepted position report. While a delay is pending it checks
     * whether the wait is over; otherwise it ends the current item when time is within tolerance
     * of its end, then advances, delays or finishes according to autoPlay, playMode and pageDelay.
     * Once stopped, or for a Stop report, it only forwards the raw time.
     */
    public void updateStatus(int time, ePlayerStatus status, PlaybackInfo playbackInfo) {
        if (!stopped && status != ePlayerStatus.Stop) {
            if (currentPage >= 0 && currentPage < pageEndTimes.length) {
                pageCallback.onSeek(toPageIndex(currentPage));
                // The time listener receives the offset inside the current item from
                // getRepeatCount, not the track time.
                if (timeListener != null) {
                    timeListener.onStateChanged(getRepeatCount(), status, null);
                }
                if (statusListener != null) {
                    statusListener.onStatusChanged(getRepeatCount(), time, getTotalTime(), status, false);
                }
            }

            if (delayType != eDelayType.NotDelay) {
                if (delayType == eDelayType.DelayAfterPage) {
                    Log.v(TAG, "updateStatus follow delay");
                    long now = new Date().getTime();
                    // Wait after a page: 1.3 times its length in FollowRead, 0.3 times in Read, 0
                    // otherwise; e.g. a 2000 ms page waits 2600 ms in FollowRead.
                    long followLimit = 0;
                    if (playMode == ePhotoShowPlayMode.FollowRead) {
                        followLimit = (long) (pageDurations[currentPage] * 1.3);
                    } else if (playMode == ePhotoShowPlayMode.Read) {
                        followLimit = (long) (pageDurations[currentPage] * 0.3);
                    }

                    if (now - delayStartTime > followLimit) {
                        Log.v(TAG, "updateStatus follow end");
                        // In FollowRead the end of the wait ends the session: rewind to the page
                        // start, pause and report completion.
                        if (playMode == ePhotoShowPlayMode.FollowRead) {
                            setMuted(true);
                            pageCallback.onPageEnd(toPageIndex(currentPage));
                            pageCallback.onComplete();
                            notifyLoading(false);
                            return;
                        }
                        if (contentIndexes != null && contentIndexes.length != 0) {
                            // Next item is the next page's entry in contentIndexes, or
                            // pageEndTimes.length after the last page; without a table it is the
                            // next index.
                            currentPage = toPageIndex(currentPage) + 1 < contentIndexes.length ? contentIndexes[toPageIndex(currentPage) + 1] : pageEndTimes.length;
                        } else {
                            currentPage++;
                        }
                        // Continues only when not past the end and not on the last page's item.
                        if (currentPage != pageEndTimes.length && (contentIndexes == null || contentIndexes.length <= 0 || currentPage != contentIndexes[contentIndexes.length - 1])) {
                            pageCallback.onPageStart(toPageIndex(currentPage));
                            if (pageDelay > 0) {
                                Log.v(TAG, "updateStatus next page delay after follow read");
                                delayStartTime = now;
                                delayType = eDelayType.DelayBeforePageStart;
                            } else {
                                Log.v(TAG, "updateStatus next page after follow read");
                                delayType = eDelayType.NotDelay;
                                // With no page delay, trackItem.prepare is called at once, as the
                                // before-page delay would do once it ends.
                                trackItem.prepare();
                            }
                            return;
                        }

                        // we are all done
                        Log.v(TAG, "updateStatus follow end asset: this should not reach!!!!");
                        finishPlayback();
                        delayType = eDelayType.NotDelay;
                    }
                } else if (delayType == eDelayType.DelayBeforePageStart) {
                    Log.v(TAG, "updateStatus delay before page");
                    long now = new Date().getTime();
                    long delta = now - delayStartTime;
                    // Waits until more than pageDelay ms of wall-clock time have passed since
                    // delayStartTime.
                    if (delta > pageDelay) {
                        delayType = eDelayType.NotDelay;
                        delayStartTime = 0;
                        if (!deferPrepare) {
                            trackItem.prepare();
                        }
                    }
                }
            } else if (currentPage >= 0 && ( ( contentIndexes != null && contentIndexes.length != 0 ) ? toPageIndex(currentPage) < contentIndexes.length : (currentPage < pageEndTimes.length))) {
                Log.v(TAG, String.format("updateStatus check page %d page timelength %s currentTime %s", currentPage, pageEndTimes[currentPage], time));
                // Ends the item within tolerance of its end: end 5000, time 4930 and tolerance 80
                // give 5010 > 5000.
                if (pageEndTimes[currentPage] < time + tolerance) { // we are done
                    Log.v(TAG, String.format("updateStatus page finish : %d", currentPage));

                    pageCallback.onPageEnd(toPageIndex(currentPage));
                    // Without autoPlay only the last item takes the automatic path; other items
                    // pause back at their start and report completion.
                    if (autoPlay || currentPage == pageEndTimes.length - 1) {
                        if (playMode == ePhotoShowPlayMode.FollowRead) {
                            Log.v(TAG, "updateStatus follow start");
                            startDelay(eDelayType.DelayAfterPage);
                            return;
                        }

                        if (currentPage != pageEndTimes.length - 1 && (contentIndexes == null || contentIndexes.length <= 0 || toPageIndex(currentPage) != contentIndexes.length - 1)) {
                            // Advances only when the final end lies beyond this item's end, so
                            // trailing items that add no audio are not entered.
                            if (currentPage < pageEndTimes.length - 1 && pageEndTimes[pageEndTimes.length - 1] > pageEndTimes[currentPage]) {
                                if (contentIndexes != null && contentIndexes.length != 0) {
                                    currentPage = toPageIndex(currentPage) + 1 < contentIndexes.length ? contentIndexes[toPageIndex(currentPage) + 1] : pageEndTimes.length;
                                } else {
                                    currentPage++;
                                }
                                pageCallback.onPageStart(toPageIndex(currentPage));
                            }
                            // With pageDelay 0 no delay is started and the track is not paused
                            // here.
                            if (pageDelay > 0) {
                                Log.v(TAG, "updateStatus delay before page start");
                                startDelay(eDelayType.DelayBeforePageStart);
                            }
                        } else {
                            Log.v(TAG, "updateStatus last page, play stop");
                            if (contentIndexes != null && contentIndexes.length != 0) {
                                currentPage = toPageIndex(currentPage) + 1 < contentIndexes.length ? contentIndexes[toPageIndex(currentPage) + 1] : pageEndTimes.length;
                            } else {
                                currentPage++;
                            }
                            finishPlayback();
                        }
                    } else {
                        Log.v(TAG, "updateStatus not autoplay, stop play");
                        setMuted(true);
                        pageCallback.onPageEnd(toPageIndex(currentPage));
                        pageCallback.onComplete();
                        notifyLoading(false);
                    }
                }
            } else {
                // currentPage lies outside the items, e.g. after finishing; finishPlayback sends
                // its events only the first time.
                Log.v(TAG, "updateStatus index out of range, stoped");
                finishPlayback();
            }
        } else {
            if (timeListener != null) {
                timeListener.onStateChanged(time, status, null);
            }
        }
    }

    @Override
    public void onStateChanged(int time, ePlayerStatus status, PlaybackInfo playerInfo) {
        // Recorded before the filters, so lastPosition follows the track even during seeks and
        // pauses.
        lastPosition = time;
        if (isLocked()) {
            return;
        }
        // Reports are dropped after setMuted until prepare, reset, hasPoint, setVolume or
        // setRepeatCount clears pauseTime.
        if (pauseTime > 0) {
            return;
        }
        // Exceptions from updateStatus are logged and swallowed, so they never reach the reporting
        // track.
        try {
            Log.i("wkl", this.getClass().getSimpleName() + "ori status update" + time);
            updateStatus(time, status, playerInfo);
        } catch (Exception e) {
            Log.i("wkl", this.getClass().getSimpleName() + "Exception");
            e.printStackTrace();
        }
    }

    @Override
    public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }

    /**
     * Resumes playback. A pending delay keeps its remaining time: started at 10000, paused at
     * 11000, resumed at 15000, delayStartTime becomes 14000, so the 1000 ms already waited still
     * count.
     */
    @Override
    public void prepare() {
        if (playerCallback != null) {
            playerCallback.onFinished();
        }
        if (pageCallback != null) {
            pageCallback.onSeek(toPageIndex(currentPage));
        }
        setLocked(true);
        if (delayType != eDelayType.NotDelay && pauseTime != 0) {
            delayStartTime += new Date().getTime() - pauseTime;
        }
        pauseTime = 0;

        stopped = false;
        setLocked(false);
        // Out of range, or with the track complete, playback restarts from item 0.
        if (currentPage < 0 || currentPage >= pageEndTimes.length || trackItem.isComplete()) {
            setRepeatCount(0);
        } else {
            notifyLoading(true);
            // Items ending before 100 ms go through setRepeatCount, which moves to a valid item
            // and seeks to its start.
            if (pageEndTimes[currentPage] >= 100) {
                trackItem.prepare();
                if (playerCallback != null) {
                    playerCallback.onFinished();
                }
            } else {
                setRepeatCount(currentPage);
            }
        }
    }

    /**
     * The stopped flag makes onError2 and onComplete fire only once until prepare, reset or
     * setRepeatCount clears it.
     */
    public void finishPlayback() {
        // The track is stopped on every call, even when the events were already sent.
        stop();
        if (!stopped) {
            pageCallback.onError2();
            pageCallback.onComplete();
            stopped = true;
        }
    }

    @Override
    public void setEventListener(StatusListener listener) {

    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode mode) {
        // Repeating the current mode leaves the track's auto-play setting untouched.
        if (mode == playMode) {
            return;
        }

        switch (mode) {
            case Read:
                // Only Read turns on the track's own auto-play; Listen and FollowRead turn it off.
                trackItem.enableAutoPlay();
                break;
            case Listen:
                trackItem.disableAutoPlay();
                break;
            case FollowRead:
                trackItem.disableAutoPlay();
                break;
        }

        playMode = mode;
    }

    @Override
    public int getCurrentTime2() {
        return trackItem != null ? trackItem.getCurrentTime() : 0;
    }

    @Override
    public int getTotalTime() {
        return trackItem != null ? trackItem.getPlayerTime() : 0;
    }

    @Override
    public int getDuration() {
        // Number of items in pageEndTimes, not a time.
        return pageEndTimes.length;
    }

    @Override
    public void setCallback(app.playback.PlayerCallback callback) {
        if (callback != null) {
            pageCallback = callback;
        } else {
            pageCallback = new EmptyPlayerListener();
        }
    }

    @Override
    public void resume() {
        prepare();
    }

    @Override
    public void cancelDelay() {
        // Ends a pending delay without resuming the track, reporting a Pause at lastPosition.
        if (timeListener != null) {
            timeListener.onStateChanged(lastPosition, ePlayerStatus.Pause, null);
        }
        delayType = eDelayType.NotDelay;
        delayStartTime = 0;
        notifyLoading(false);
    }

    @Override
    public void setStateListener(LoadingListener listener) {
        loadingListener = listener;
    }

    @Override
    public void setTimeListener(PlayerCore listener) {
        timeListener = listener;
    }

    @Override
    public boolean isEnded() {
        // True whenever the track reports Pause; false with no track.
        return trackItem != null && trackItem.getStatus() == ePlayerStatus.Pause;
    }

    @Override
    public boolean isPlaying() {
        // A pending delay counts as playing, so toggle during a delay calls stop.
        return trackItem.getStatus() == ePlayerStatus.Playing || delayType != eDelayType.NotDelay;
    }

    @Override
    public boolean isStopping() {
        return trackItem != null && trackItem.getStatus() == ePlayerStatus.Stop;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setPrepared(boolean b) {
        // False silences notifyLoading.
        loadingEnabled = b;
    }

    public void setDeferPrepare(boolean b) {
        deferPrepare = b;
    }

    @Override
    public int getCurrentItemDuration() {
        return getItemDuration(currentPage);
    }

    /**
     * Moves to an item's start, paused, and returns true, or returns false for an index outside
     * pageEndTimes. The index goes through findValidPage, or only mapIndex when alignToValid is
     * false. Clearing pauseTime lets later reports reach updateStatus although the track stays
     * paused.
     */
    @Override
    public boolean hasPoint(int pageIdx) {
        if (pageIdx < 0 || pageIdx >= pageEndTimes.length) {
            return false;
        }

        Log.v(TAG, String.format("seekToPage %d", pageIdx));

        int startTime = 0;

        setLocked(true);
        try {
            currentPage = alignToValid ? findValidPage(pageIdx) : mapIndex(pageIdx);
            if (currentPage > 0) {
                startTime = pageEndTimes[currentPage - 1];
            } else if (contentIndexes != null && contentIndexes.length != 0 && contentIndexes[0] != 0) {
                startTime = pageEndTimes[contentIndexes[0] - 1];
            }
            delayType = eDelayType.NotDelay;
            delayStartTime = 0;
            pauseTime = 0;
        } finally {
            setLocked(false);
        }

        trackItem.setPosition(startTime);
        trackItem.pause();
        if (playerCallback != null) {
            playerCallback.onReady();
        }
        return true;
    }

    @Override
    public void jumpTo(int time) {
        Log.i("seekToInCurrentPageTime", "--seekToInCurrentPageTime--" + time + "--index--" + currentPage);
        if (currentPage >= pageEndTimes.length) {
            currentPage = pageEndTimes.length - 1;
        }
        if (currentPage >= 0) {
            if (currentPage == 0) {
                Log.i("seekToInCurrentPageTime", "--seekTime000000--" + time);
                trackItem.setPosition(time);
            } else {
                Log.i("seekToInCurrentPageTime", "--seekTime--" + pageEndTimes[currentPage - 1] + time);
                trackItem.setPosition(pageEndTimes[currentPage - 1] + time);
            }
        }
    }

    @Override
    public void release() {
        // All listeners are dropped; pageCallback is left null here rather than replaced by an
        // empty listener.
        playerCallback = null;
        pageCallback = null;
        timeListener = null;
        statusListener = null;
    }

    @Override
    public boolean isSegmentEnd(int pageIdx) {
        // True when the item that SElmTask.getContentIndexsPage gives for pageIdx has more than
        // 100 ms of its own audio; the first item only needs an end of at least 100.
        int itemIdx = SElmTask.getContentIndexsPage(contentIndexes, pageIdx);
        if (pageEndTimes != null && itemIdx >= 0 && itemIdx < pageEndTimes.length) {
            int timeLength = pageEndTimes[itemIdx];
            if (timeLength < 100) {
                return false;
            }
            if (itemIdx > 0) {
                return (timeLength - pageEndTimes[itemIdx - 1] > 100);
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSpeed(float sp) {
        if (trackItem != null) {
            trackItem.setSpeed3(sp, null);
        }
    }

    /** Pauses the track where it is; prepare plays it on from there. */
    @Override
    public void pause2() {
        if (trackItem != null) {
            trackItem.pause();
        }
    }

    @Override
    public void stop() {
        // stop does not set stopped, so a later finishPlayback still sends its events.
        if (playerCallback != null) {
            playerCallback.onError();
        }
        notifyLoading(false);
        delayType = eDelayType.NotDelay;
        trackItem.stop();
        if (timeListener != null) {
            timeListener.onStateChanged(lastPosition, ePlayerStatus.Stop, null);
        }
    }

    @Override
    public boolean hasAudio() {
        return true;
    }

    @Override
    public void setVolume(int time) {
        // Rejects times below 0 or past the last item's end, and does nothing without a track.
        if (time < 0 || time > pageEndTimes[pageEndTimes.length - 1] || trackItem == null) {
            return;
        }

        setLocked(true);
        // Picks the first item whose end exceeds time, so a time on a boundary belongs to the next
        // item: ends {3000, 5000} and time 3000 give item 1. A time equal to the final end matches
        // nothing, and currentPage stays.
        for (int i = 0; i < pageEndTimes.length; i++) {
            if (time < pageEndTimes[i]) {
                currentPage = i;
                break;
            }
        }
        delayType = eDelayType.NotDelay;
        delayStartTime = 0;
        pauseTime = 0;
        setLocked(false);

        trackItem.setPosition(time);
        trackItem.pause();
        if (playerCallback != null) {
            playerCallback.onReady();
        }
    }

    @Override
    public void toggle() {
        if (isPlaying()) {
            stop();
        } else {
            prepare();
        }
    }

    @Override
    public int getPosition() {
        // Reports the page position of the current item when contentIndexes is set, else the item
        // index.
        return (contentIndexes != null && contentIndexes.length != 0) ? toPageIndex(currentPage) : currentPage;
    }

    @Override
    public int getItemDuration(int pageIdx) {
        // Length of the item for pageIdx, clamped to the track's total time, or 0 when it is 100
        // ms or less. With ends {3000, 5000, 9000} and a total of 8000, item 2 gives 9000 capped
        // to 8000, minus 5000, which is 3000.
        int itemIndex = SElmTask.getContentIndexsPage(contentIndexes, pageIdx);
        if (pageEndTimes != null && itemIndex >= 0 && itemIndex < pageEndTimes.length) {
            int timeLength = pageEndTimes[itemIndex];
            if (timeLength < 100) {
                return 0;
            }
            int totalTime = getTotalTime();
            if (timeLength > totalTime && totalTime != 0) {
                timeLength = totalTime;
            }
            if (itemIndex > 0) {
                // The previous end is capped at this end, so the result is never negative.
                timeLength -= (pageEndTimes[itemIndex - 1] > timeLength ? timeLength : pageEndTimes[itemIndex - 1]);
            } else if (itemIndex == 0) {

            } else {
                timeLength = 0;
            }

            if (timeLength > 100) {
                return timeLength;
            }
        }
        return 0;
    }

    /**
     * The track played to its end (TrackItem's completion, a Stop report that updateStatus leaves): the last page ends
     * as a report inside its end's tolerance ends it, then skipToEnd.
     */
    @Override
    public String getName2() {
        finishPlayback();
        return skipToEnd();
    }

    @Override
    public String skipToEnd() {
        // This reports onError2 but not onComplete, and leaves currentPage on the last page.
        if (!stopped) {
            pageCallback.onError2();
            stopped = true;
        }
        if (playerCallback != null) {
            playerCallback.onError();
        }
        // Parks on the last page's item, or on the last item without a table.
        currentPage = (contentIndexes != null && contentIndexes.length != 0) ? contentIndexes[contentIndexes.length - 1] : pageEndTimes.length - 1;
        notifyLoading(false);
        return null;
    }

    /**
     * Stops when playing; otherwise resumes as prepare does. When the track player is not paused,
     * it continues from lastPosition if that lies strictly inside the current item, or else plays
     * the item again through setRepeatCount: with item 1 spanning 3000 to 5000, lastPosition 4200
     * resumes at 4200, while 5000 restarts the item.
     */
    @Override
    public void reset() {
        if (isPlaying()) {
            stop();
        } else {
            if (playerCallback != null) {
                playerCallback.onFinished();
            }
            if (pageCallback != null) {
                pageCallback.onSeek(toPageIndex(currentPage));
            }
            setLocked(true);
            if (delayType != eDelayType.NotDelay && pauseTime != 0) {
                delayStartTime += new Date().getTime() - pauseTime;
            }
            pauseTime = 0;

            stopped = false;
            setLocked(false);

            if (!trackItem.isPlayerPaused()) {
                int start = 0;
                if (currentPage > 0) {
                    start = pageEndTimes[currentPage - 1];
                }

                if (lastPosition <= start || lastPosition >= pageEndTimes[currentPage]) {
                    setRepeatCount(currentPage);
                } else {
                    trackItem.setPosition(lastPosition);
                    trackItem.prepare();
                }
            } else {
                if (currentPage < 0 || currentPage >= pageEndTimes.length || trackItem.isComplete()) {
                    setRepeatCount(0);
                } else {
                    notifyLoading(true);
                    if (pageEndTimes[currentPage] >= 100) {
                        trackItem.prepare();
                        if (playerCallback != null) {
                            playerCallback.onFinished();
                        }
                    } else {
                        setRepeatCount(currentPage);
                    }
                }
            }

        }
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    public void setAutoPlay(boolean b) {
        autoPlay = b;
    }

    @Override
    public void removeEventListener(StatusListener listener) {
        // Stores the listener as statusListener, which updateStatus notifies; setEventListener
        // leaves it alone.
        statusListener = listener;
    }

    @Override
    public void setProgress(int v) {

    }

    @Override
    public void seekTo2(int position) {

    }

    @Override
    public int getRepeatCount() {
        // Elapsed ms inside the current item: ends {3000, 5000}, item 1 and time 4000 give 1000.
        // Returns 0 out of range, for an item ending under tolerance, within tolerance of the
        // item's end (time 4950 leaves 50 < 80), or at or before its start.
        if (currentPage < 0 || currentPage >= pageEndTimes.length) {
            return 0;
        }
        int pageTotal = pageEndTimes[currentPage];
        int totalTime = getTotalTime();
        // Caps the end at the track's total time when that is known.
        if (pageTotal > totalTime && totalTime != 0) {
            pageTotal = totalTime;
        }

        if (pageTotal < tolerance) {
            return 0;
        }

        int time = trackItem.getCurrentTime();

        if (pageTotal - time < tolerance) {
            return 0;
        }
        int start = 0;
        if (currentPage > 0) {
            start = pageEndTimes[currentPage - 1];
        }

        if (time <= start) {
            return 0;
        }

        return time - start;
    }

    @Override
    public void setRepeatCount(int pageIdx) {
        // Plays an item from its start: invalid indexes become 0, findValidPage picks the item,
        // and seekTo is used rather than the setPosition and pause of hasPoint. Clearing stopped
        // lets completion fire again; onPageStart is sent last.
        if (pageIdx < 0 || pageIdx >= pageEndTimes.length) {
            pageIdx = 0;
        }

        notifyLoading(true);
        stopped = false;

        Log.v(TAG, String.format("playPage %d", pageIdx));

        int startTime = 0;

        setLocked(true);
        try {
            currentPage = findValidPage(pageIdx);
            if (currentPage > 0 && currentPage < pageEndTimes.length) {
                startTime = pageEndTimes[currentPage - 1];
            } else if (currentPage != 0 && contentIndexes != null && contentIndexes.length != 0 && contentIndexes[0] != 0) {
                startTime = ( contentIndexes[0] - 1 < pageEndTimes.length ? pageEndTimes[contentIndexes[0] - 1] : pageEndTimes[pageEndTimes.length - 1]);
            }
            delayType = eDelayType.NotDelay;
            delayStartTime = 0;
            pauseTime = 0;
        } finally {
            setLocked(false);
        }

        trackItem.seekTo(startTime);
        if (playerCallback != null) {
            playerCallback.onFinished();
        }
        pageCallback.onPageStart(toPageIndex(currentPage));
    }

    public PhotoAudioPlayer(String folder, int[] pageEndTimes, int pageDelay) {
        // Uses no contentIndexes, autoPrepareDelay 0 and the current static tolerance.
        this(folder, pageEndTimes, null, pageDelay, 0, tolerance);
    }

    public PhotoAudioPlayer(String folder, int[] pageEndTimes, int[] contentLengthArray, int pageDelay) {
        // Passes contentLengthArray on as contentIndexes.
        this(folder, pageEndTimes, contentLengthArray, pageDelay, 0, tolerance);
    }

    public ePlayerStatus getPlayerStatus() {
        return trackItem.getStatus();
    }

    public PhotoAudioPlayer(String folder, int[] pageEndTimes, int[] contentIndexes, int pageDelay, int autoPrepareDelay, int tol) {
        // With no end times the track becomes one item spanning the media length from
        // AppUtils.getMediaDurationSafe. An autoPrepareDelay of 0 reaches TrackItem as 100, and
        // this player is handed to TrackItem. validPageTimes and pageDurations are derived last,
        // once pageEndTimes is final.
        this.pageDelay = pageDelay;
        this.contentIndexes = contentIndexes;
        this.pageEndTimes = pageEndTimes;
        if (pageEndTimes == null || pageEndTimes.length == 0) {
            this.pageEndTimes = new int[1];
            this.pageEndTimes[0] = AppUtils.getMediaDurationSafe(folder);
        }
        tolerance = tol;
        trackItem = new TrackItem(folder, this, autoPrepareDelay == 0 ? 100 : autoPrepareDelay);
        delayType = eDelayType.NotDelay;
        autoPlay = true;
        pageCallback = new EmptyPlayerListener();
        locked = false;

        int[] valids = this.pageEndTimes;
        // With a table, findValidPage works on the times that SElmTask.getValidTimesByIndexes
        // derives from it.
        if (contentIndexes != null) {
            valids = SElmTask.getValidTimesByIndexes(this.pageEndTimes, contentIndexes);
        }
        validPageTimes = valids;

        computeDurations();
    }

    public void setPlayerCallback(PlayerCallback v) {
        playerCallback = v;
    }

    /**
     * Returns this for chaining; false makes hasPoint use mapIndex only and makes findValidPage
     * return its input.
     */
    public PhotoAudioPlayer setAlignToValid(boolean v) {
        alignToValid = v;
        return this;
    }
}
