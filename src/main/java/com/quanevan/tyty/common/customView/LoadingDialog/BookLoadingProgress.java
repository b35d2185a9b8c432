package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.quanevan.tyty.common.app.AppBootstrap;

import app.download.ProgressUpdater;

public class BookLoadingProgress extends DownProgress {

    public BookLoadingProgress(Context context) {
        super(AppBootstrap.isRestrictedChannel()?new BookLoadingDialog(context):new ProgressLoadingDialog(context));
        // Registering lets DownProgress.onDestroy release the dialog when the owning screen is
        // destroyed.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    /** Shows the loading dialog (after the short delay of showDelayed, so quick loads never flash it). */
    public void showLoading() {
        showDelayed();
    }

    public void show() {
        showDelayed();
    }

    public void dismissLoading() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    /** The updater a download reports its progress to; the dialog shows it. */
    public ProgressUpdater getProgressListener() {
        return getDownloader();
    }

    public ProgressUpdater getUpdater() {
        return getDownloader();
    }
}
