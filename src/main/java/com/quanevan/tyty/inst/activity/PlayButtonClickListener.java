/*
 * Share-button handler installed by PlayAudioTask. On click it shares the downloaded show, with
 * achievement data, from the host activity. It reads the show and activity through the task's
 * DownloadCallback.
 */
package com.quanevan.tyty.inst.activity;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SShow;

import tracking.ClickTracker;

import app.share.ShareUtils;

class PlayButtonClickListener implements View.OnClickListener {

    final PlayAudioTask task;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        BaseActivity activity = task.downloadCallback.recordActivity.getHostActivity();
        SShow show = task.downloadCallback.show;
        // The third argument tells ShareUtils whether the record activity was opened from a record
        // show, as UserRecordActivity.isFromRecordShow reports it.
        ShareUtils.shareShowWithAchievement(activity, show, UserRecordActivity.isFromRecordShow(task.downloadCallback.recordActivity));
    }

    PlayButtonClickListener(PlayAudioTask task) {
        this.task = task;
    }
}
