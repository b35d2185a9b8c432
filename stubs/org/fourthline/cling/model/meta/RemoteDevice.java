// Stand-in for Cling (UPnP/DLNA casting): a device found on the network.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public class RemoteDevice {

    private final DeviceType type;
    private final DeviceDetails details;

    /** A device that describes itself by its type name. */
    public RemoteDevice(DeviceType type) {
        this.type = type;
        this.details = new DeviceDetails(type.getType());
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public DeviceType getType() {
        return type;
    }

    /** The device's service of that type; a stand-in device offers each one, and none of them answers. */
    public Service findService(ServiceType serviceType) {
        return new Service();
    }
}
