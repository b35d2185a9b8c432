package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

import app.player.PlayerCore;
import app.playback.PointReadViewPool;
import classroom.PlayerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures with one audio each (the AGC audio items): page i of the pager plays item i. Selecting a
 * page stops the audio of the page before and starts its own; a page with no audio stays silent.
 * The listener hears Playing when a page's audio starts and Stop when it ends or is stopped. There
 * are no point-read items in this step.
 */
public class AgcPicAudio implements PlayerPresenter, ViewPager.OnPageChangeListener {

    private final ViewPager pager;
    private final List<AgcAudioItem> items;
    private final PlayerCore listener;
    private final PointReadViewPool pageLoader;
    private MediaPlayer player;
    private int playingIndex = -1;

    public AgcPicAudio(ViewPager pager, List<AgcAudioItem> items, PlayerCore listener) {
        this.pager = pager;
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
        this.pageLoader = new PointReadViewPool(pager.getContext(), true);
        pager.addOnPageChangeListener(this);
    }

    public static AgcPicAudio create(ViewPager pager, List<AgcAudioItem> items, PlayerCore listener) {
        return new AgcPicAudio(pager, items, listener);
    }

    public int getPageCount() {
        return items.size();
    }

    /** Plays the audio of the page at index from its start. */
    public void play(int index) {
        stopAudio();
        if (index < 0 || index >= items.size() || TextUtils.isEmpty(items.get(index).audioUrl)) {
            return;
        }
        playingIndex = index;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnPreparedListener(mp -> {
            mp.start();
            notifyState(index, ePlayerStatus.Playing);
        });
        player.setOnCompletionListener(mp -> notifyState(index, ePlayerStatus.Stop));
        player.setOnErrorListener((mp, what, extra) -> {
            LSLogUtils.smartClassroom("AgcPicAudio: audio of page " + index + " failed: " + what);
            notifyState(index, ePlayerStatus.Stop);
            return true;
        });
        try {
            player.setDataSource(items.get(index).audioUrl);
            player.prepareAsync();
        } catch (Exception e) {
            LSLogUtils.smartClassroom("AgcPicAudio: " + e.getMessage());
            stopAudio();
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
            if (playingIndex >= 0) {
                notifyState(playingIndex, ePlayerStatus.Stop);
            }
        }
        playingIndex = -1;
    }

    private void notifyState(int index, ePlayerStatus status) {
        if (listener != null) {
            listener.onStateChanged(index, status, null);
        }
    }

    /** No point-read items in this step. */
    @Override
    public boolean accept(int index) {
        return false;
    }

    @Override
    public PointReadViewPool getViewPool() {
        return pageLoader;
    }

    @Override
    public void onStop() {
        stopAudio();
    }

    @Override
    public void release() {
        pager.removeOnPageChangeListener(this);
        stopAudio();
    }

    @Override
    public void onPageSelected(int position) {
        play(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
