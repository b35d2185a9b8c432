// Stand-in for Cling (UPnP/DLNA casting): the description a device gives of itself.
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
