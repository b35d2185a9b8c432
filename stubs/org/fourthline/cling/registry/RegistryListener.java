// Stand-in for Cling (UPnP/DLNA casting): told when devices appear on the network or leave it.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;

public interface RegistryListener {

    void remoteDeviceAdded(Registry registry, RemoteDevice device);

    void remoteDeviceRemoved(Registry registry, RemoteDevice device);
}
