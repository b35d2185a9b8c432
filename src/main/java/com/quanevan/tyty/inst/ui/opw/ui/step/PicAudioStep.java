/*
 * Drives a run of picture pages in a ViewPager that share one audio file, switching between an
 * "original" full-playback track and a "pointRead" track through one TrackPlayerSwitcher. Pager
 * positions from startIndex to endIndex map to page offsets 0 and up in the audio data. Page
 * selection, taps on point-read hits through accept, and player callbacks all go through the
 * shared switcher and the resumePosition and pointIndex state. When the step has no audio URL,
 * only the toolbar auto-hide timer is used. The instance listens to the pager from construction,
 * so release must be called to detach it and stop the timer.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import app.player.PlayerCore;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;

import app.playback.PlayerCallback;
import app.playback.PointReadViewPool;
import app.playback.TrackPlayerSwitcher;

import app.pointread.IndexFilter;
import app.pointread3.PagePointReadPlayer;

import classroom.PlayerPresenter;
import classroom.StepPageHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lecture.CourseContent;
import lecture.PageItem;

/**
 * 启动连续 PPT
 */

public class PicAudioStep implements PlayerPresenter, IndexFilter, PlayerCallback, ViewPager.OnPageChangeListener {

    /**
     * Last pager position of the step, inclusive: startIndex + pageCount - 1, so a start of 3 with
     * 4 pages gives 6.
     */
    private int endIndex;

    /**
     * Null when the step has no audio URL; every audio path checks this first and treats null as
     * no audio.
     */
    private TrackPlayerSwitcher<String> audioController;


    /**
     * When true, page changes start playback and audio seeks move the pager; when false,
     * onProgress stops playback and onSeek is ignored.
     */
    boolean autoPlay = false;
    private PhotoAudioPlayer player;
    private PagePointReadPlayer pointReader;
    /**
     * Index of the active point-read hit, -1 for none; tapping the same index again toggles
     * reading off.
     */
    private int pointIndex = -1;
    /**
     * Saved playback position of the original track, -1 when nothing is saved; page changes and
     * resets clear it.
     */
    private int resumePosition = -1;
    /**
     * Pager position of the step's first page; subtracting it from a pager position gives the page
     * offset the players use.
     */
    private int startIndex;

    /**
     * 指导页指导点，其时间点是和页面数相对应的
     */

    private int[] pointTimes;
    private PointReadViewPool pageLoader;
    private StepPageHost callback;
    private ViewPager pager;


    public PicAudioStep(ViewPager pager, int startIndex, int pageCount, AudioInfo info, List<SPagePointRead> pagePoints, PlayerCore playerCallback) {
        this(pager, startIndex, pageCount, info, pagePoints, playerCallback, null,null);
    }

    /**
     * Runs the delayed toolbar hide; only scheduleAutoHide sets it and release clears it.
     */
    private Timer timer;

    /**
     * Arms a 5-second toolbar hide when the last page of the step is shown and a host callback
     * exists; any other position cancels a pending hide.
     */
    private void scheduleAutoHide(int position) {
        if (callback != null && position == endIndex) {
            if (timer == null) {
                timer = new Timer();
            } else {
                // A cancelled java.util.Timer cannot schedule again, so the old one is discarded
                // and a fresh one is created.
                timer.cancel();
                timer = new Timer();
            }
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, so the toolbar change is
                    // posted to the main handler, and callback is checked again when the post
                    // runs.
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null ) {
                                callback.setToolbarGone(true);
                            }
                        }
                    });
                }
            };
            timer.schedule(timerTask, 5000L);
        }else {

            if (timer != null) {
                timer.cancel();
            }
        }

    }

    /**
     * Builds a step from course content, collecting each page's point-read data in page order;
     * logs and returns null when the current page index is -1, so callers must handle null.
     */
    public static PicAudioStep create(ViewPager pager, CourseContent pagePoints, PlayerCore playerCallback) {
        if (pagePoints.getCurrentPage() != -1) {
            List<SPagePointRead> list = new ArrayList<>();
            for (PageItem item : pagePoints.getPages()) {
                list.add(item.getPointRead());
            }
            return new PicAudioStep(pager, pagePoints.getCurrentPage(), pagePoints.getPageCount(), pagePoints.getAudio(), list, playerCallback);
        } else {
            LSLogUtils.smartClassroom("iProcedureData 数据异常  IndexInTotal未赋值");
            return null;
        }
    }

    // 触发播放器重置
    @Override
    public void onProgress(int fullIndex) {
        // Only in manual mode does progress clear the saved position and stop the audio, so
        // nothing plays on until the user asks.
        if (!autoPlay) {
            resumePosition = -1;
            if (audioController !=null) {
                audioController.stop();
            }
        }
    }

    /**
     * Handles a tap on point-read hit fullIndex; returns true when reading starts, false when
     * there is no audio or no point reader, or when the same hit was tapped again.
     */
    @Override
    public boolean accept(int fullIndex) {
        // 视音频未启用指导
        if (audioController == null) {
            return false;
        }
        // 启用指读
        audioController.switchTrack("pointRead", false);

        if (pointReader != null) {

            if (pointIndex == fullIndex) {
                // 再次点击同一指读点时停止指读
                pointIndex = -1;
                pointReader.setMuted(true);


                return false;
            } else {
                // Page offset is the current pager item minus startIndex; for example, item 5 with
                // startIndex 3 seeks within page 2.
                pointReader.seekItem(pager.getCurrentItem() - startIndex, fullIndex);
                pointIndex = fullIndex;
                return true;
            }
        }
        return false;

    }

    /**
     * Saves the original track's position only when it is the active track, so a later
     * resumePlayback can continue from it.
     */
    public void pauseAndSavePosition() {
        if (audioController != null) {
            if ("original".equals(audioController.getActiveTrack())) {
                // 如果启用原唱，则记录音频点
                if (player != null) {
                    resumePosition = player.getCurrentTime2();
                }
            }
            audioController.setMuted(false);
        }
    }

    /**
     * Follows the same save rule as pauseAndSavePosition, but needs both player and switcher and
     * acts on the player directly.
     */
    public void pausePlayback() {
    if (player != null && audioController != null) {
        if ("original".equals(audioController.getActiveTrack()))  {
            // 如果启用原唱，则记录音频点
            resumePosition = player.getCurrentTime2();
        }
        player.setMuted(false);
    }
    }

    /**
     * Forces the original track and flips it: pauses and returns false when playing, otherwise
     * resumes and returns true. Player and switcher are created together, so the switcher is
     * non-null here whenever the player is.
     */
    public boolean toggleOriginalPlayback() {
        if (player != null) {
            audioController.switchTrack("original", false);

            if (player.getPlayerStatus() == ePlayerStatus.Playing) {
                pausePlayback();
                return false;
            } else {
                resumePlayback();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the saved position before stopping, so the next resume starts from the page's point
     * instead of the old time.
     */
    public void resetAndStop() {
    if (audioController != null) {
            resumePosition = -1;
            audioController.stop();
        }
    }


    /**
     * @param fullIndex
     * 当前指导点变化时，触发翻页
     */
    @Override
    public void onSeek(int fullIndex) {
        if (!autoPlay) {
            return;
        }
        // The audio index is treated as a page offset: startIndex 3 and fullIndex 2 select pager
        // item 5, and setCurrentItem is skipped when the pager is already there.
        int pageIndex = fullIndex;
        if (startIndex + pageIndex != pager.getCurrentItem()) {
            pager.setCurrentItem(startIndex + pageIndex);
        }
    }

    /**
     * With no saved position, it asks the player for the current page's point via hasPoint on the
     * page offset; otherwise it hands the saved position to the player and prepares it.
     */
    public void resumePlayback() {
        if (player == null) {
            return;
        }
        if (resumePosition < 0) {
            player.hasPoint(pager.getCurrentItem() - startIndex);
        } else {
            player.setVolume(resumePosition);
            player.prepare();
        }
    }


    @Override
    public void onPageSelected(final int position) {
        // Without audio, page changes only drive the auto-hide timer.
        if (audioController == null){
            scheduleAutoHide(position);
            return;
        }
        // Every page change drops the saved position and returns to the original track.
        resumePosition = -1;
        audioController.switchTrack("original", false);
        // Positions outside startIndex..endIndex belong to other steps, so audio stops; inside,
        // the offset selects the page's point, so position 6 with startIndex 3 is page 3.
        if (position >= startIndex && position <= endIndex) {
            int page = position - startIndex;
            audioController.hasPoint(page);
            if (autoPlay) {
                player.prepare();
            }
        } else {
            audioController.stop();
        }
    }

    @Override
    public void onError2() {
        if (callback != null) {
            callback.setToolbarGone(true);
        }
    }
    /**
     * Must be called when the step ends: it detaches the pager listener added in the constructor,
     * releases the audio tracks and cancels any pending toolbar hide.
     */
    @Override
    public void release() {
        pager.removeOnPageChangeListener(this);
        if (audioController != null) {
            audioController.stop();
            audioController.release();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public PointReadViewPool getViewPool() {
        return pageLoader;
    }

    /**
     * Stopping the host pauses playback and keeps the original track's position for a later
     * resume.
     */
    @Override
    public void onStop() {
        pauseAndSavePosition();
    }





    /**
     * autoPlay is assigned after the delegated constructor runs, so it is still false during
     * construction.
     */
    public PicAudioStep(ViewPager pager, int startIndex, int pageCount, AudioInfo info, List<SPagePointRead> pagePoints, app.player.PlayerCallback playerCallback, StepPageHost callback, boolean autopPlay) {
        this(pager, startIndex, pageCount, info, pagePoints, null, playerCallback, callback);
        this.autoPlay = autopPlay;

    }

    /**
     * Registers as a pager listener at once and computes endIndex. With no audio URL, only the
     * auto-hide timer is armed, and only when a callback exists and the step has a single page,
     * since startIndex then equals endIndex.
     */
    public PicAudioStep(ViewPager pager, int startIndex, int pageCount, AudioInfo audioInfo, List<SPagePointRead> pagePoints, PlayerCore playerCallback, app.player.PlayerCallback basePlayerCallback, StepPageHost callback) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        this.startIndex = startIndex;
        this.endIndex = pageCount + startIndex - 1;

        this.callback = callback;

        if (audioInfo == null || TextUtils.isEmpty(audioInfo.getUrl())) {
            scheduleAutoHide(startIndex);
        } else {
            // 视音频初始化
            this.audioController = new TrackPlayerSwitcher<>();
            this.audioController.setTimeListener(playerCallback);
            this.audioController.setCallback(this);

            String audio = audioInfo.getUrl();


            // Both tracks share the same URL and point times; the point reader also gets the
            // per-page point-read data.
            pointTimes = audioInfo.getPointTimes();
            // 原唱
            this.player = new PhotoAudioPlayer(audio, pointTimes, null, 100);
            this.player.setAutoPlay(true);
            if (basePlayerCallback != null) {
                this.player.setPlayerCallback(basePlayerCallback);
            }
            this.audioController.addTrack("original", player);
            // 指导音
            this.pointReader = new PagePointReadPlayer(audio, pointTimes, pagePoints);
            this.audioController.addTrack("pointRead", pointReader);
            // 播放原唱
            this.audioController.switchTrack("original", false);
        }

        // Created whether or not there is audio, so getViewPool returns this pool after
        // construction.
        pageLoader = new PointReadViewPool(pager.getContext(), true);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageStart(int currentIndex) {
        // A new page start discards any saved position.
        resumePosition = -1;
    }

    @Override
    public void onPageEnd(int arg0) {

    }
}
