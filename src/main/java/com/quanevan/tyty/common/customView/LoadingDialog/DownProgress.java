/*
 * Couples a LoadingView2 dialog to a ProgressTracker: progress reported to the tracker is
 * forwarded to whichever dialog is held at that moment. showDelayed shows the dialog after 500 ms
 * unless hide() is called first, and hide() dismisses only a dialog that was actually shown. As a
 * lifecycle observer, it removes itself and releases the dialog when the owner reaches ON_DESTROY.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.download.ProgressCallback;
import app.download.ProgressTracker;
import app.download.ProgressUpdater;
import resource.SkinUtils;

import logging.Logger2;

public class DownProgress implements LifecycleObserver {

    private LoadingView2 dialog;
    private ProgressTracker downloader;
    private boolean pending = false;
    private boolean shown = false;
    private Handler handler;

    public DownProgress(LoadingView2 dialog) {
        this.dialog = dialog;
        downloader = new ProgressTracker();
        downloader.setListener(new ProgressCallback() {
            @Override
            public void onProgress(long so_far, long total) {
                // Read at call time, so reports that arrive after release() are dropped.
                LoadingView2 current = DownProgress.this.dialog;
                if (current != null) {
                    current.updateProgress(so_far, total);
                }
            }
        });
        handler = new Handler();
    }

    public void showDelayed() {
        // A hide() within the 500 ms clears this flag, so the posted runnable shows nothing and
        // quick loads never flash the dialog.
        pending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pending) {
                    dialog.show();
                    shown = true;
                    pending = false;
                }
            }
        }, 500);
    }

    public void hide() {
        pending = false;
        // If the dialog never appeared, hide() only cancels the pending show.
        if (shown) {
            shown = false;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public void release() {
        hide();
        // After this, do not call setDescriptionIds or setDescriptions, because they use the
        // dialog directly.
        dialog = null;
    }

    /**
     * 资源来源
     *
     * @param descriptionResId1 0x00 为不显示
     * @param descriptionResId2 0x00 为不显示
     */
    public void setDescriptionIds(int descriptionResId1, int descriptionResId2) {

        String des1 = "";
        String des2 = "";

        // An id of 0 leaves that description as an empty string.
        if (descriptionResId1 != 0x00) {
            des1 = SkinUtils.getString(descriptionResId1);
        }

        if (descriptionResId2 != 0x00) {
            des2 = SkinUtils.getString(descriptionResId2);
        }
        this.dialog.setDescriptions(des1, des2);
    }

    /**
     * 进度
     */
    public void setDescriptions(String description1, String description2) {
        this.dialog.setDescriptions(description1, description2);
    }

    public ProgressUpdater getDownloader() {
        return downloader;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy(LifecycleOwner owner) {
        Logger2.log("DownProgress", "onDestroy");
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }
        release();
    }
}
