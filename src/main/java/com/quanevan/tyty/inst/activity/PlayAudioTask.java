/*
 * Configures the record screen for playback once a download has succeeded. It resolves the local
 * file for the row's audio and derives the segment times. It then drives a fixed series of
 * UserRecordActivity static helpers: it hides the background, builds the pager, sets up the view
 * that takes the progress, sets up the original player, and starts story audio. Finally it wires
 * the share button. Every activity-level value is reached through the DownloadCallback that
 * created this task.
 */
package com.quanevan.tyty.inst.activity;

import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.customView.review.ePlayAudioType;

class PlayAudioTask implements Runnable {
    final DownloadCallback downloadCallback;
    final SelroTroRow row;

    @Override
    public void run() {
        String path = AppBootstrap.storageManager.getLocalPath(row.audio_url);
        int[] times = AppUtils.parseRecordTimes(row.audio_times);
        // When audio_times gives no usable times, the whole recording is treated as one segment.
        // For example, a null or empty parse result with a 42000-duration file yields {42000}, in
        // whatever unit getMediaDurationSafe returns.
        if (null == times || times.length == 0) {
            times = new int[]{AppUtils.getMediaDurationSafe(path)};
        }

        // The setup calls run in this order: background hidden, pager, the view given the
        // progress, player given path and times, then playback start. The player therefore
        // receives the times computed above.
        UserRecordActivity.getRecordBg(downloadCallback.recordActivity).setVisibility(View.GONE);
        UserRecordActivity.setupPagerFrom(downloadCallback.recordActivity, true, null);
        UserRecordActivity.setupWelveViaFrom(downloadCallback.recordActivity, downloadCallback.progress, false, downloadCallback.show.contentId, downloadCallback.show.contentType);
        UserRecordActivity.setupOriginalPlayerFrom(downloadCallback.recordActivity, path, times, null);
        UserRecordActivity.startAudioTypeFrom(downloadCallback.recordActivity, ePlayAudioType.StoryAudio, true);

        // The original-play layout is only made visible here, never hidden. It shows only when the
        // lesson has audio and is not locked; otherwise it keeps its prior visibility.
        if (UserRecordActivity.getLesson(downloadCallback.recordActivity).hasAudio() && !UserRecordActivity.getLesson(downloadCallback.recordActivity).isLock()) {
            UserRecordActivity.getOriginalPlayLayout(downloadCallback.recordActivity).setVisibility(View.VISIBLE);
        }

        // The share button's listener holds this task, so it can reach the show and the activity
        // after playback setup.
        UserRecordActivity.getShareButton(downloadCallback.recordActivity).setOnClickListener(new PlayButtonClickListener(this));
    }


    PlayAudioTask(DownloadCallback downloadCallback, SelroTroRow row) {
        this.downloadCallback = downloadCallback;
        this.row = row;
    }
}
