package com.quanevan.tyty.common.tv;

import android.util.Log;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.connectionmanager.callback.GetProtocolInfo;
import org.fourthline.cling.support.model.ProtocolInfos;

/**
 * Reports whether the device answered GetProtocolInfo. The returned protocol lists are not passed
 * on.
 */
public
//获取协议信息
class GetProtocolInfoCallback extends GetProtocolInfo {
    ProtocolInfoResultListener callback;
    private String tag = "GetProtocolInfoCallback";

    public GetProtocolInfoCallback(Service service,  ControlPoint controlPoint, ProtocolInfoResultListener callback) {
        super(service, controlPoint);
        this.callback = callback;
    }


    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e("DMC", "GetProtocolInfo  failure");
        // On failure, msg carries the library's error text.
        callback.onResult(false, defaultMsg);
    }


    @Override
    public void received(ActionInvocation actionInvocation, ProtocolInfos sinkProtocolInfos, ProtocolInfos sourceProtocolInfos) {
        // On success, msg is null.
        callback.onResult(true, null);
    }

    public interface ProtocolInfoResultListener {
        void onResult(boolean result, String msg);
    }
}
