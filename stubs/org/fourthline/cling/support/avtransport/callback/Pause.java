// Stand-in for Cling (UPnP/DLNA casting): the Pause action of a renderer.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class Pause extends ActionCallback {

    public Pause(Service service) {
        super(service);
    }
}
