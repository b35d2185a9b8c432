// Stand-in for the Easemob IM SDK 2.x: told when the connection to the chat service comes and goes.
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
