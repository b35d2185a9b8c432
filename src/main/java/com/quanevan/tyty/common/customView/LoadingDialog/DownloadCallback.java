package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;

import com.quanevan.service.common.ResponseCallback;

/**
 * The same loading-dialog wrapper as {@link LoadingCallback}, under the name some callers use.
 */
public class DownloadCallback<T> extends LoadingCallback<T> {

    public DownloadCallback(Context context, ResponseCallback<T> delegate) {
        super(context, delegate);
    }
}
