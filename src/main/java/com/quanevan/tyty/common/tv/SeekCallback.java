package com.quanevan.tyty.common.tv;

import android.util.Log;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Seek;

//跳转
public class SeekCallback extends Seek {
    private CompletionCallback callback;
    private String tag = "seekcallback";

    /**
     * target is the seek position string sent to the renderer.
     */
    public SeekCallback(Service service, String target, CompletionCallback callback) {
        super(service, target);
        this.callback = callback;
    }


    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        // After logging, failure falls through to the same completion as success.
        Log.e(tag, "failed" + defaultMsg + (operation != null ? operation.getResponseDetails() : ""));
        // onComplete fires whether the seek failed or succeeded, so callers cannot tell which
        // happened.
        callback.onComplete();
    }



    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        callback.onComplete();
    }

}
