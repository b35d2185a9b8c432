// Stand-in for Cling (UPnP/DLNA casting): the answer to an action, or why there was none.
package org.fourthline.cling.model.message;

public class UpnpResponse {

    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseDetails() {
        return "(" + statusCode + ") " + statusMessage;
    }
}
