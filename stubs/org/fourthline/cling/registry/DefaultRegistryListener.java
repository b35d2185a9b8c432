// Stand-in for Cling (UPnP/DLNA casting): a registry listener that does nothing unless overridden.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener implements RegistryListener {

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
    }
}
