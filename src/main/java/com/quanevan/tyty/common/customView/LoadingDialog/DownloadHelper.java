package com.quanevan.tyty.common.customView.LoadingDialog;

import android.app.Activity;

import download2.ProgressResultCallback;
import download2.ResultCallback;

/**
 * Wraps a download's result callback so that a percentage dialog shows while the file downloads.
 * The dialog follows the download's progress and is dismissed before the result is handed on.
 */
public class DownloadHelper<T> implements ProgressResultCallback<T> {

    private final Activity activity;
    private final ShowPercentProgress dialog;
    private final ResultCallback<T> delegate;

    public DownloadHelper(Activity activity, ResultCallback<T> delegate) {
        this.activity = activity;
        this.delegate = delegate;
        this.dialog = new ShowPercentProgress(activity);
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        });
    }

    public static <T> DownloadHelper<T> wrap(Activity activity, ResultCallback<T> callback) {
        return new DownloadHelper<>(activity, callback);
    }

    @Override
    public void update(String url, long bytesRead, long totalBytes) {
        dialog.setProgress(bytesRead, totalBytes);
    }

    @Override
    public void onResult(boolean success, T result) {
        activity.runOnUiThread(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            delegate.onResult(success, result);
        });
    }
}
