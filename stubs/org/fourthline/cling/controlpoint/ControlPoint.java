// Stand-in for Cling (UPnP/DLNA casting): searches the network for devices and runs actions on them.
package org.fourthline.cling.controlpoint;

public interface ControlPoint {

    void search();

    void execute(ActionCallback callback);
}
