// Stand-in for Cling (UPnP/DLNA casting): asks a device which media formats it takes and gives.
package org.fourthline.cling.support.connectionmanager.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.ProtocolInfos;

public abstract class GetProtocolInfo extends ActionCallback {

    public GetProtocolInfo(Service service, ControlPoint controlPoint) {
        super(service, controlPoint);
    }

    public abstract void received(ActionInvocation invocation, ProtocolInfos sinkProtocolInfos, ProtocolInfos sourceProtocolInfos);
}
