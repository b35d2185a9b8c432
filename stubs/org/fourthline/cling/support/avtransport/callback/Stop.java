// Stand-in for Cling (UPnP/DLNA casting): the Stop action of a renderer.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {

    public Stop(Service service) {
        super(service);
    }
}
