package com.quanevan.tyty.common.tv;

import org.fourthline.cling.model.meta.RemoteDevice;

/**
 * A screen found on the network for casting: the UPnP device, and how it is named. Two displays are the
 * same when they hold the same device.
 */
public class DeviceDisplay {
    private final RemoteDevice device;

    public DeviceDisplay(RemoteDevice device) {
        this.device = device;
    }

    public RemoteDevice getDevice() {
        return device;
    }

    /** The device's kind, for the log. */
    public String getDeviceDes() {
        return device.getType() != null ? device.getType().getNamespace() + ":" + device.getType().getType() : "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceDisplay && ((DeviceDisplay) o).device == device;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(device);
    }
}
