package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.quanevan.tyty.common.app.AppBootstrap;

public class BookLoadingProgress extends DownProgress {

    public BookLoadingProgress(Context context) {
        super(AppBootstrap.isRestrictedChannel()?new BookLoadingDialog(context):new ProgressLoadingDialog(context));
        // Registering lets DownProgress.onDestroy release the dialog when the owning screen is
        // destroyed.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }
}
