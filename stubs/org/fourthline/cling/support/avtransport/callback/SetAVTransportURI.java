// Stand-in for Cling (UPnP/DLNA casting): the SetAVTransportURI action of a renderer: the media URL to play next, with its DIDL-Lite metadata.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    protected final String uri;
    protected final String metadata;

    public SetAVTransportURI(Service service, String uri, String metadata) {
        super(service);
        this.uri = uri;
        this.metadata = metadata;
    }
}
