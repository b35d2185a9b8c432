package com.quanevan.tyty.common.tv;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Stop;

// 投屏停止回调
public class StopCallback extends Stop {
    /**
     * Sends Stop to the renderer.
     */
    private Boolean resultFlag;

    public StopCallback(Service service, Boolean resultFlag) {
        super(service);
        this.resultFlag = resultFlag;
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        resultFlag.booleanValue();
    }
    /**
     * A failed stop is not reported anywhere.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }
}
