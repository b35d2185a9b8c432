// Stand-in for Cling (UPnP/DLNA casting): an action to run on a device. No device can be reached from here, so running one reports failure.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

public abstract class ActionCallback implements Runnable {

    /** The status of an action whose device could not be reached. */
    public static final int SERVICE_UNAVAILABLE = 503;

    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(Service service) {
        this.actionInvocation = new ActionInvocation(service);
    }

    protected ActionCallback(Service service, ControlPoint controlPoint) {
        this(service);
        this.controlPoint = controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void run() {
        failure(actionInvocation, new UpnpResponse(SERVICE_UNAVAILABLE, "device not reachable"), "device not reachable");
    }

    public void success(ActionInvocation invocation) {
    }

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
