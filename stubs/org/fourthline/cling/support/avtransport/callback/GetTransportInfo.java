// Stand-in for Cling (UPnP/DLNA casting): asks a renderer for its play state.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.TransportInfo;

public abstract class GetTransportInfo extends ActionCallback {

    public GetTransportInfo(Service service) {
        super(service);
    }

    public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
