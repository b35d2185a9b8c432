// Stand-in for Cling (UPnP/DLNA casting): the media formats a device takes or gives.
package org.fourthline.cling.support.model;

import java.util.ArrayList;

public class ProtocolInfos extends ArrayList<String> {
}
