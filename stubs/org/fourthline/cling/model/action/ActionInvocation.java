// Stand-in for Cling (UPnP/DLNA casting): one call of an action on a device's service.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

public class ActionInvocation {

    private final Service service;

    public ActionInvocation(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
