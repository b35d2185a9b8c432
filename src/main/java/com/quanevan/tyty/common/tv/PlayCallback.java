package com.quanevan.tyty.common.tv;

import android.os.Handler;
import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Play;

/**
 * Sends Play to the renderer. The listener is called only on failure; success is only logged.
 */
public class PlayCallback extends Play {
    private Handler mHandler;
    private PlayResultListener callback;

    public PlayCallback(Service service, Handler mHandler, PlayResultListener callback) {
        super(service);
        this.mHandler = mHandler;
        this.callback = callback;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        // The listener gets false and the library's error text.
        callback.onResult(false, defaultMsg);
        Log.e("play failed","play failed");
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        Log.e("play success","play success");
    }

    @Override
    public void run() {
        super.run();
    }

    public interface PlayResultListener {
        void onResult(boolean result, String msg);
    }
}
