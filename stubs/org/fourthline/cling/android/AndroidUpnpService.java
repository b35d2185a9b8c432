// Stand-in for Cling (UPnP/DLNA casting): what the UPnP service gives the app once bound.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {

    ControlPoint getControlPoint();

    Registry getRegistry();
}
