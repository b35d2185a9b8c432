// Stand-in for Cling (UPnP/DLNA casting): a service type of the UPnP Device Architecture namespace, such as AVTransport.
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type) {
        super("schemas-upnp-org", type);
    }
}
