// Stand-in for Cling (UPnP/DLNA casting): a device's UPnP type: its namespace and type name.
package org.fourthline.cling.model.types;

public class DeviceType {

    private final String namespace;
    private final String type;

    public DeviceType(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }
}
