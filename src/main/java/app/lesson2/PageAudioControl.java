/*
 * Drives lesson audio alongside a paged document and keeps a seekbar, a time label, the play icon
 * and the page index in step with it. In single mode one track spans every page, and pageTimes
 * holds the cumulative end time of each page so that positions map to pages. In multiple mode each
 * page has its own track, and a page without one is timed by a CountDownTimer of that page's
 * length. Track and timer callbacks report progress within a page, which computeTime turns into an
 * overall position before onPageSeek and updateProgressUi refresh the view. A status field of
 * Playing, Pause or Stop decides how each call behaves, and load must run first because the other
 * calls read the arrays and player state it sets.
 */
package app.lesson2;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.WhiteBoardSeekbar;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloud;

import app.trtc.TrtcLiveRoom;

import java.io.File;

import logging.Logger2;

import app.helper.TimeUtils;

public class PageAudioControl extends PageNavigator {
    public WhiteBoardSeekbar seekbar;
    public TrtcLiveRoom audioPlayer;

    /**
     * Null until load runs, and cleared again by stopAudio, after which the type-specific branches
     * of playPage, seekToTime and seekBgm do nothing.
     */
    AudioInfo.AudioType audioType;
    private AudioInfo audioInfo;
    private TRTCCloud.BGMNotify notify;
    /**
     * Countdown for a page with no audio in multiple mode. startCountdown only builds it,
     * startTimer starts it, and cancelTimer discards it and sets it to null.
     */
    private CountDownTimer timer;
    private boolean visible;
    int currentPage = 0;
    /**
     * Cumulative page end times in ms, so pageTimes[i] is where page i ends and page i+1 starts.
     * With {5000, 12000, 20000}, page 1 spans 5000 to 12000.
     */
    private int[] pageTimes;
    private ePlayerStatus status;
    private long lastUpdateTime;
    /**
     * Set by seekBgm while playing. Progress callbacks that arrive within 100 ms (single mode) or
     * 50 ms (multiple mode) of lastUpdateTime are dropped, so a position from before the seek does
     * not pull the seekbar back.
     */
    private boolean seeking = false;
    private PageListener pageListener;
    /**
     * While true, the seekbar position is left unchanged, but the time label still updates.
     */
    private boolean suspended = false;
    /**
     * Last value written to the time label. Starting at -1000 lets the first unforced update at 0
     * pass the 1000 ms threshold.
     */
    private int lastShownTime = -1000;

    public void setControlVisible(boolean visible) {
        this.visible = visible;
        if (seekbar != null) {
            seekbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing unless audio is loaded and currently playing. In multiple mode on a page
     * without audio there is no track to pause, so the countdown is discarded instead; resuming
     * rebuilds it from the seekbar position in resumeFromBlock.
     */
    public void pauseAudio() {
        if (audioInfo != null && audioType != null && audioPlayer != null) {
            if (status != ePlayerStatus.Pause && status != ePlayerStatus.Stop) {
                if (audioType != AudioInfo.AudioType.MULTIPLE || audioInfo.getPageAudioPaths().get(currentPage) != null) {
                    audioPlayer.pauseBackgroundMusic();
                } else {
                    cancelTimer();
                }
                status = ePlayerStatus.Pause;
                seekbar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice);
            }
        }
    }

    /**
     * Resets to page 0, sizes the seekbar to the whole duration and starts playback at once
     * according to the audio type. A type other than single or multiple stores the data but plays
     * nothing.
     */
    public void load(AudioInfo audioInfo, final TRTCCloud.BGMNotify notify, PageListener pageListener) {
        currentPage = 0;
        this.pageListener = pageListener;
        audioType = audioInfo.getAudioType();
        pageTimes = audioInfo.getPageTimes();
        this.audioInfo = audioInfo;
        this.notify = notify;
        seekbar.setTotalTime(TimeUtils.formatDurationMs(audioInfo.getDuration()));
        seekbar.setSeekbar(0, audioInfo.getDuration());
        if (!TextUtils.isEmpty(audioInfo.getAudioPath())) {
            Logger2.log("audioInfo:" + audioInfo + ", duration" + IntentUtils.getMediaDurationSafe(audioInfo.getAudioPath()) + ", file exists：" + new File(audioInfo.getAudioPath()).exists());
        } else {
            Logger2.log("audioInfo:" + audioInfo);
        }
        if (audioInfo.getAudioType() == AudioInfo.AudioType.SINGLE) {
            playSingle();
        } else if (audioInfo.getAudioType() == AudioInfo.AudioType.MULTIPLE) {
            playMultiple();
        }
    }

    /**
     * Moves playback to the start of a page, and ignores a page for which getPageStartTime returns
     * -1. In multiple mode when not playing, the page's track or countdown is set up and then
     * paused straight away, so the page waits at its start without sounding.
     */
    public void playPage(int pageNum) {
        if (audioType == AudioInfo.AudioType.SINGLE) {
            if (getPageStartTime(pageNum) != -1) {
                currentPage = pageNum;
                seekBgm(getPageStartTime(pageNum));
                updateProgressUi(getPageStartTime(pageNum));
            }
        } else if (audioType == AudioInfo.AudioType.MULTIPLE) {
            if (getPageStartTime(pageNum) != -1) {
                currentPage = pageNum;
                if (status != ePlayerStatus.Playing) {
                    playMultiple();
                    cancelTimer();
                    audioPlayer.pauseBackgroundMusic();
                    status = ePlayerStatus.Pause;
                    updateProgressUi(getPageStartTime(pageNum));
                } else {
                    if (pageListener != null) {
                        pageListener.onPageChanged(pageNum);
                    }
                    playMultiple();
                }
            }
        }
    }

    /**
     * Page 0 always starts at 0 without reading pageTimes. A page k from 1 to length-1 starts at
     * pageTimes[k-1], and negative or larger indices give -1. With {5000, 12000, 20000}, page 2
     * starts at 12000 and page 3 gives -1.
     */
    public int getPageStartTime(int pageIdx) {
        if (pageIdx == 0) {
            return 0;
        } else if (pageIdx >= 0 && pageIdx <= pageTimes.length - 1) {
            Log.e("WBPageAudioControl", pageIdx + "getCurrentPageTime: " + pageTimes[pageIdx - 1]);
            return pageTimes[pageIdx - 1];
        } else {
            return -1;
        }
    }

    /**
     * 根据总进度，定位到具体页的进度，并返回当前页数，已操作
     */
    public int seekToTime(int total) {
        // Jumps to an overall position in ms and notifies the listener when the page changes.
        // Reaching the seekbar maximum counts as the end: status becomes Stop and playback halts.
        Log.e("WBPageAudioControl", "playBySeekTimeAtPage: " + total + "getMax" + seekbar.getMax());
        int preIndex = currentPage;
        if (getPageIndexForTime(total) != preIndex) {
            currentPage = getPageIndexForTime(total);
            if (pageListener != null) {
                pageListener.onPageChanged(currentPage);
            }
        }
        if (total == seekbar.getMax()) {
            status = ePlayerStatus.Stop;
            updateProgressUi(total);
            audioPlayer.pauseBackgroundMusic();
            cancelTimer();
        } else {
            if (audioType == AudioInfo.AudioType.SINGLE) {
                seekBgm(total);
            } else if (audioType == AudioInfo.AudioType.MULTIPLE) {
                //如果当前页有语音，就播放
                if (audioInfo.getPageAudioPaths().get(currentPage) != null) {
                    // playMultiple sets status to Playing, so the previous status is saved and put
                    // back, which keeps a seek made while paused in the paused state. The page's
                    // track is reloaded only when the page changed.
                    ePlayerStatus statusTmp = status;
                    if (getPageIndexForTime(total) != preIndex) {
                        playMultiple();
                    }
                    status = statusTmp;
                    int pageIndex = currentPage;
                    int pageStart;
                    // The position inside the page's own track is total minus the page start. With
                    // {5000, 12000, 20000} and total 8000, the page is 1 and the track seeks to
                    // 3000. Past every boundary, the page is clamped to the last one and the track
                    // seeks to 0.
                    if (pageIndex <= 0) {
                        pageStart = 0;
                    } else if (pageIndex < pageTimes.length) {
                        pageStart = pageTimes[pageIndex - 1];
                    } else {
                        currentPage = pageTimes.length - 1;
                        pageStart = total;
                    }
                    seekBgm(total - pageStart);
                } else {
                    // This page has no track, so a countdown covering the rest of the page, from
                    // total to the page's end time, is built and is started only if playback is
                    // already running.
                    startCountdown(pageTimes[currentPage] - total);
                    if (status == ePlayerStatus.Playing) {
                        startTimer();
                    }
                }
            }
        }
        seekbar.setStartTime(TimeUtils.formatDurationMs(total));
        return getPageIndexForTime(total);
    }

    /**
     * Rewinds the seekbar to 0, sets the label to 00:00 and hides the seekbar; lastShownTime is
     * not reset.
     */
    public void resetProgress() {
        visible = false;
        if (seekbar != null) {
            seekbar.setSeekbar(0, seekbar.getMax());
            seekbar.setStartTime("00:00");
            seekbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps a status to the play icon. A null status, or no seekbar, leaves the icon unchanged.
     */
    public void updatePlayButton(ePlayerStatus status) {
        if (status == null || seekbar == null) return;
        switch (status) {
            case Playing:
                seekbar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice_diabled);
                break;
            case Pause:
            case Stop:
                seekbar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice);
                break;
            default:
                break;
        }
    }

    /**
     * 停止播放聲音等
     */
    private void stopAudio() {
        // Exceptions from stopping the player are swallowed, so the timer, the type and the
        // progress still get reset.
        try {
            audioPlayer.stopBackgroundMusic();
        } catch (Exception ex) {

        }
        cancelTimer();
        // Clearing audioType makes later calls that branch on the type do nothing until load runs
        // again.
        if (audioType != null) {
            audioType = null;
        }
        status = ePlayerStatus.Stop;
        resetProgress();
    }

    /**
     * Seeks the current track to pTime ms within it. From Stop, the track is first restarted so
     * there is something to seek, and status is put back to Stop. A stopped or paused player is
     * then paused at the new point and marked Pause, while a playing one opens the seeking window
     * that filters stale progress.
     */
    private void seekBgm(int pTime) {
        Log.e("WBPageAudioControl", "setBgmPosition: " + pTime + status);
        if (status == ePlayerStatus.Stop) {
            if (audioType == AudioInfo.AudioType.SINGLE) {
                playSingle();
            } else if (audioType == AudioInfo.AudioType.MULTIPLE) {
                playMultiple();
            }
            status = ePlayerStatus.Stop;
        }
        audioPlayer.seekBackgroundMusic(pTime);
        if (status == ePlayerStatus.Stop || status == ePlayerStatus.Pause) {
            audioPlayer.pauseBackgroundMusic();
            status = ePlayerStatus.Pause;
        } else {
            seeking = true;
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Turns a position inside page index's track or countdown into an overall position by adding
     * the page start. With {5000, 12000, 20000}, index 2 and 3000 ms gives 15000.
     */
    private long computeTime(int index, long myprogress) {
        int t = 0;
        if (index != 0) {
            t += pageTimes[index - 1];
        }
        t += myprogress;
        return t;
    }

    /**
     * Plays the one track for all pages from its start. Status becomes Playing before the player
     * reports back.
     */
    private void playSingle() {
        if (audioInfo == null) return;
        status = ePlayerStatus.Playing;
        audioPlayer.playBackgroundMusic(audioInfo.getAudioPath(),
                new TXAudioEffectManager.TXMusicPlayObserver() {
                    @Override
                    public void onStart(int id, int errCode) {
                        Logger2.log("onBGMStart: " + errCode);
                        if (notify != null) {
                            notify.onBGMStart(errCode);
                        }
                        currentPage = 0;
                        // An error code of -1 ends playback. In Stop, updateProgressUi moves the
                        // bar to its maximum whatever value it is given.
                        if (errCode == -1) {
                            status = ePlayerStatus.Stop;
                            updateProgressUi(errCode);
                        }
                    }

                    @Override
                    public void onPlayProgress(int id, long progress, long duration) {
                        if (notify != null) {
                            notify.onBGMProgress(progress, duration);
                        }
                        Logger2.log("onBGMProgress: " + progress + "currentPage:" + currentPage + "getcurrentPageNum" + getPageIndexForTime((int) progress));
                        // Progress is already overall time here, so it goes straight to onPageSeek
                        // unless a recent seek is being filtered.
                        if (!seeking) {
                            onPageSeek((int) progress);
                        } else {
                            if (System.currentTimeMillis() - lastUpdateTime > 100) {
                                seeking = false;
                            }
                            Log.e("WBPageAudioControl", "onBGMProgress: 过滤一帧，防止seekbar滑动闪烁");
                        }
                    }

                    @Override
                    public void onComplete(int id, int errCode) {
                        Logger2.log("onBGMComplete: " + errCode);
                        if (notify != null) {
                            notify.onBGMComplete(errCode);
                        }
                        status = ePlayerStatus.Stop;
                        updateProgressUi(errCode);
                    }
                }
        );
    }

    /**
     * Starts the current page's track from its beginning or, for a page without audio, a countdown
     * of the page's length. Any running countdown is cancelled first so an old one does not keep
     * ticking.
     */
    private void playMultiple() {
        cancelTimer();
        if (audioInfo == null) return;
        if (audioInfo.getPageAudioPaths().get(currentPage) != null) {
            status = ePlayerStatus.Playing;
            audioPlayer.playBackgroundMusic(audioInfo.getPageAudioPaths().get(currentPage),
                    new TXAudioEffectManager.TXMusicPlayObserver() {
                        @Override
                        public void onStart(int id, int errCode) {
                            Logger2.log("onBGMStart: " + errCode);
                            if (notify != null) {
                                notify.onBGMStart(errCode);
                            }
                            if (errCode == -1) {
                                status = ePlayerStatus.Stop;
                                updateProgressUi(errCode);
                            }
                        }

                        @Override
                        public void onPlayProgress(int id, long progress, long duration) {
                            Logger2.log("onBGMProgress: " + progress);
                            if (notify != null) {
                                // Progress inside the page's track is shifted by the page start,
                                // so the listener and the seekbar see overall time measured
                                // against the full duration.
                                notify.onBGMProgress(computeTime(currentPage, progress), audioInfo.getDuration());
                            }

                            if (!seeking) {
                                onPageSeek((int) computeTime(currentPage, progress));
                            } else {
                                if (System.currentTimeMillis() - lastUpdateTime > 50) {
                                    seeking = false;
                                }
                                Log.e("WBPageAudioControl", "onBGMProgress: 过滤一帧，防止seekbar滑动闪烁");
                            }
                        }

                        @Override
                        public void onComplete(int id, int errCode) {
                            Logger2.log("onBGMComplete: " + errCode);
                            if (notify != null) {
                                notify.onBGMComplete(errCode);
                            }
                            // An error, or the end of the last page, stops playback. Otherwise the
                            // next page is announced and its track or countdown begins, chaining
                            // pages until the end.
                            if (errCode == -1 || currentPage >= pageTimes.length - 1) {
                                status = ePlayerStatus.Stop;
                                updateProgressUi(errCode);
                            } else {
                                currentPage++;
                                if (pageListener != null) {
                                    pageListener.onPageChanged(currentPage);
                                }
                                playMultiple();
                            }
                        }
                    }
            );
        } else {
            //当前页没有语音
            startCountdown(getCurrentPageDuration());
            startTimer();
        }
    }

    /**
     * 根据位置滑动
     */
    private void resumeFromBlock() {
        // Resumes a page with no audio from the seekbar, with a countdown that covers what is left
        // up to the page's end time. With the page ending at 12000 and the bar at 8000, it runs
        // for 4000 ms.
        Log.e("WBPageAudioControl", "blockPoint[currentPage]: " + pageTimes[currentPage] + "whiteBoardSeekbar.getCurrentProgress():" + seekbar.getCurrentProgress());
        startCountdown(pageTimes[currentPage] - seekbar.getCurrentProgress());
        startTimer();
    }

    /**
     * Starts the countdown built by startCountdown and does nothing if there is none. Any playing
     * track is stopped first so it does not overlap the silent page.
     */
    private void startTimer() {
        if (timer != null) {
            audioPlayer.stopBackgroundMusic();
            timer.cancel();
            timer.start();
            status = ePlayerStatus.Playing;
        }
    }

    /**
     * Builds a countdown of totalTime ms that ticks every 100 ms but does not start it; callers
     * follow with startTimer when playback should run.
     */
    private void startCountdown(long totalTime) {
        cancelTimer();
        timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time in the page is its full length minus what remains, which also holds
                // for a partial countdown. Page 1 runs from 5000 to 12000; resumed at 8000, it
                // counts down 4000, and with 4000 left this gives 3000, which computeTime turns
                // back into 8000 overall.
                long pageProgress = getCurrentPageDuration() - millisUntilFinished;
                Log.e("WBPageAudioControl", "totalTimer:" + totalTime + "millisUntilFinished:" + millisUntilFinished);
                if (notify != null) {
                    notify.onBGMProgress(computeTime(currentPage, pageProgress), audioInfo.getDuration());
                }
                onPageSeek((int) computeTime(currentPage, pageProgress));
            }

            @Override
            public void onFinish() {
                // At the page's end the next page is announced and started. After the last page,
                // completion is reported with code 0 and status becomes Stop.
                if (currentPage < pageTimes.length - 1) {
                    currentPage++;
                    if (pageListener != null) {
                        pageListener.onPageChanged(currentPage);
                    }
                    playMultiple();
                } else {
                    if (notify != null) {
                        notify.onBGMComplete(0);
                    }
                    status = ePlayerStatus.Stop;
                    updateProgressUi(0);
                }
            }
        };
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setSeekbarProgress(int progress) {
        if (!suspended)
            seekbar.getSeekbar().setProgress(progress);
    }

    /**
     * Rewrites the label only when the value has moved at least 1000 ms from the last one shown,
     * or when forced. With 3000 shown, 3500 is skipped and 4000 is written.
     */
    private void updateStartTime(int elapsed, boolean force) {
        if (Math.abs(elapsed - lastShownTime) >= 1000 || force) {
            lastShownTime = elapsed;
            seekbar.setStartTime(TimeUtils.formatDurationMs(elapsed));
        }
    }

    /**
     * 我的当前页的播放时间
     */
    private int getCurrentPageDuration() {
        // Length of the current page in ms: pageTimes[0] for page 0, the gap between neighbouring
        // boundaries for later pages, and 0 past the last entry. A negative currentPage is reset
        // to 0 as a side effect.
        int time = 0;
        if (currentPage <= 0) {
            currentPage = 0;
            time = pageTimes[0];
        } else if (currentPage <= pageTimes.length - 1) {
            time = pageTimes[currentPage] - pageTimes[currentPage - 1];
        }
        return time;
    }

    /**
     * Counts the boundaries strictly below time, which gives the page index. With {5000, 12000,
     * 20000}, 5000 is still page 0, 5001 is page 1, and anything above 20000 gives 3, one past the
     * last page.
     */
    private int getPageIndexForTime(int time) {
        int count = 0;
        for (int i = 0; i < pageTimes.length; i++) {
            if (time > pageTimes[i]) {
                count++;
            }
        }
        return count;
    }

    public boolean isPlaying() {
        return status == ePlayerStatus.Playing;
    }

    /**
     * Hiding the navigation bars also stops the audio and hides the seekbar.
     */
    @Override
    public void setNavVisible(boolean nav) {
        super.setNavVisible(nav);
        if (!nav) {
            stopAudio();
        }
    }

    /**
     * From Pause, a silent page restarts its countdown from the bar, and any other page resumes
     * its track.
     */
    public void togglePlay() {
        if (status == ePlayerStatus.Playing) {
            pauseAudio();
        } else if (status == ePlayerStatus.Pause) {
            if (audioType == AudioInfo.AudioType.MULTIPLE && audioInfo.getPageAudioPaths().get(currentPage) == null) {
                resumeFromBlock();
            } else {
                audioPlayer.resumeBackgroundMusic();
            }
            status = ePlayerStatus.Playing;
            seekbar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice_diabled);
        } else if (status == ePlayerStatus.Stop) {
            // From Stop, status is set to Playing first, so the seek below keeps playing instead
            // of leaving playback paused. When the bar is at its end, playback restarts from page
            // 0; otherwise it continues from the bar's position.
            status = ePlayerStatus.Playing;
            if (seekbar.getCurrentProgress() == seekbar.getMax()) {
                if (pageListener != null && currentPage != 0) {
                    pageListener.onPageChanged(0);
                }
                currentPage = 0;
                if (audioType == AudioInfo.AudioType.SINGLE)
                    playSingle();
                else
                    playMultiple();
            } else {
                seekToTime(seekbar.getCurrentProgress());
            }
            seekbar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice_diabled);
        }
    }

    /**
     * In single mode the page is worked out from the overall time, and the listener is told on
     * every call, even when the page has not changed. In multiple mode the callbacks track the
     * page, and only the view is refreshed.
     */
    public void onPageSeek(int timeMS) {
        if (audioType == AudioInfo.AudioType.SINGLE) {
            currentPage = getPageIndexForTime(timeMS);
            if (pageListener != null) {
                pageListener.onPageChanged(currentPage);
            }
        }
        updateProgressUi(timeMS);
    }

    /**
     * 页面audio更新seek视图
     */
    public void updateProgressUi(int progress) {
        // Playing shows the given time with the throttled label. Stop pins the bar and the label
        // to the maximum and ignores progress. Pause shows the given time and forces the label.
        Log.e("WBPageAudioControl", "updatePagesProgress: " + progress + status);
        if (status == ePlayerStatus.Playing) {
            setSeekbarProgress(progress);
            updateStartTime(progress, false);
            seekbar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice_diabled);
        } else if (status == ePlayerStatus.Stop) {
            setSeekbarProgress(seekbar.getSeekbar().getMax());
            updateStartTime(seekbar.getSeekbar().getMax(), true);
            seekbar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice);
        } else if (status == ePlayerStatus.Pause) {
            setSeekbarProgress(progress);
            updateStartTime(progress, true);
            seekbar.getmPlayBtn().setImageResource(R.drawable.icon_textbook_voice);
        }
    }

    /**
     * Receives the new page index whenever playback moves to another page.
     */
    public static interface PageListener {
        void onPageChanged(int pageIdx);
    }


    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
