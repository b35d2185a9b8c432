// Stand-in for Cling (UPnP/DLNA casting): the devices known on the network and who wants to hear of them.
package org.fourthline.cling.registry;

public interface Registry {

    void addListener(RegistryListener listener);

    void removeListener(RegistryListener listener);
}
