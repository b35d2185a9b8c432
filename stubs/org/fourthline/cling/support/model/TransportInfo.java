// Stand-in for Cling (UPnP/DLNA casting): the play state of a renderer.
package org.fourthline.cling.support.model;

public class TransportInfo {

    private final String currentTransportState;

    public TransportInfo(String currentTransportState) {
        this.currentTransportState = currentTransportState;
    }

    public String getCurrentTransportState() {
        return currentTransportState;
    }
}
