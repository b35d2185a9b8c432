// Stand-in for Cling (UPnP/DLNA casting): a service of a device on the network.
package org.fourthline.cling.model.meta;

public class Service {
}
