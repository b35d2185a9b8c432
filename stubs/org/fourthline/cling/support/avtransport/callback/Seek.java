// Stand-in for Cling (UPnP/DLNA casting): the Seek action of a renderer, to a time target (HH:MM:SS).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class Seek extends ActionCallback {

    protected final String target;

    public Seek(Service service, String target) {
        super(service);
        this.target = target;
    }
}
