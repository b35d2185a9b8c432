package com.quanevan.tyty.common.customView.LoadingDialog;

import android.app.Activity;
import android.content.Context;

import com.quanevan.service.common.ResponseCallback;

/**
 * Wraps a request's callback so that a loading dialog shows while the request runs. The dialog is
 * dismissed before the response is handed on, on the main thread.
 */
public class LoadingCallback<T> implements ResponseCallback<T> {

    private final Context context;
    private final ResponseCallback<T> delegate;
    private final DotsLoadingDialog dialog;

    public LoadingCallback(Context context, ResponseCallback<T> delegate) {
        this.context = context;
        this.delegate = delegate;
        this.dialog = new DotsLoadingDialog(context);
        runOnUi(() -> {
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                dialog.show();
            }
        });
    }

    @Override
    public void onResult(T payload, Exception exception) {
        runOnUi(() -> {
            dialog.dismiss();
            if (delegate != null) {
                delegate.onResult(payload, exception);
            }
        });
    }

    private void runOnUi(Runnable r) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(r);
        } else {
            r.run();
        }
    }
}
