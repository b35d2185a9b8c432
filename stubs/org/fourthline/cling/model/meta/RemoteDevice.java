// Stand-in for Cling (UPnP/DLNA casting): a device found on the network.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class RemoteDevice {

    private final DeviceType type;

    public RemoteDevice(DeviceType type) {
        this.type = type;
    }

    public DeviceType getType() {
        return type;
    }
}
