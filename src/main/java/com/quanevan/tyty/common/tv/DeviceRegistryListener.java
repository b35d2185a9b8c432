package com.quanevan.tyty.common.tv;

import com.quanevan.service.utils.LSLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * Keeps the list of UPnP MediaRenderer devices found on the network and reports each change.
 */
public class DeviceRegistryListener extends DefaultRegistryListener {
    private List<DeviceDisplay> devices = new ArrayList<>();
    DeviceListCallback callback;

    /**
     * setCallback must be called before discovery starts. The callback gets the live list, not a
     * copy.
     */
    private void addDevice(DeviceDisplay deviceDisplay) {
        if (!devices.contains(deviceDisplay)) {
            devices.add(deviceDisplay);
        }
        callback.onDevicesChanged(devices);
    }
    private void removeDevice(DeviceDisplay deviceDisplay) {
        if (devices.contains(deviceDisplay)) {
            devices.remove(deviceDisplay);
        }
        callback.onDevicesChanged(devices);
    }
    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        LSLogUtils.dAli("获取投屏设备列表 Namespace："+device.getType().getNamespace() +
                "\nType："+device.getType().getType());
        // 判断该设备是否支持当前连接的这种类型
        if (device.getType().getNamespace().equals("schemas-upnp-org")
                && device.getType().getType().equals("MediaRenderer")){
            addDevice(new DeviceDisplay(device));
        }
    }

    public interface DeviceListCallback {
        void onDevicesChanged(List<DeviceDisplay> deviceList);
    }

    public void setCallback(DeviceListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        // A new wrapper is built, so removal relies on DeviceDisplay equality. Listeners are
        // notified even if nothing was removed.
        removeDevice(new DeviceDisplay(device));
    }
}
