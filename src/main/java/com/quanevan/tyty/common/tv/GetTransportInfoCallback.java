package com.quanevan.tyty.common.tv;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.model.TransportInfo;

/**
 * Reports only whether GetTransportInfo succeeded. The TransportInfo itself is dropped.
 */
public class GetTransportInfoCallback extends GetTransportInfo {
    private TransportInfoResultListener callback;

    public GetTransportInfoCallback(Service service, TransportInfoResultListener callback) {
        super(service);
        this.callback = callback;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        // On failure, msg is the library's error text. On success, msg is null.
        callback.onResult(false, defaultMsg);
    }

    @Override
    public void received(ActionInvocation invocation, TransportInfo transportInfo) {
        callback.onResult(true, null);
    }

    public interface TransportInfoResultListener {
        void onResult(boolean result, String msg);
    }
}
