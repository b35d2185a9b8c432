// Stand-in for Cling (UPnP/DLNA casting): a service's UPnP type: its namespace and type name.
package org.fourthline.cling.model.types;

public class ServiceType {

    private final String namespace;
    private final String type;

    public ServiceType(String namespace, String type) {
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
