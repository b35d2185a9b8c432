/*
 * Handles the result of a download that yields a SelroTroRow. On success it posts a PlayAudioTask
 * to the app event bus, which sets up playback. On failure it hides the loading progress itself.
 * It keeps the activity, progress and show so that the task and the share listener can reach them
 * later through this object.
 */
package com.quanevan.tyty.inst.activity;

import android.widget.Toast;

import com.quanevan.service.media.model.SShow;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.inst.R;

import download2.ResultCallback;

import resource.SkinUtils;

import app.util.ToastUtils;

class DownloadCallback implements ResultCallback<SelroTroRow> {

    final UserRecordActivity recordActivity;
    final BookLoadingProgress progress;
    final SShow show;

    @Override
    public void onResult(boolean success, SelroTroRow row) {
        // On success the progress is not hidden here. It is handed on to PlayAudioTask through
        // this callback and passed into setupWelveViaFrom.
        if (success) {
            AppBootstrap.appRuntime.eventBus.post(new PlayAudioTask(this, row));
        } else if (AppBootstrap.appSettings.isEnabled()) {
            progress.hide();
            ToastUtils.makeToast(recordActivity.getHostActivity(), SkinUtils.getString(R.string.message_tst_download_explain_fail), Toast.LENGTH_SHORT).show();
        } else {
            progress.hide();
        }
    }

    DownloadCallback(UserRecordActivity recordActivity, BookLoadingProgress progress, SShow show) {
        this.recordActivity = recordActivity;
        this.progress = progress;
        this.show = show;
    }
}
