/*
 * Implements every SocketClientListener callback as an empty method, so a subclass overrides only
 * the events it handles and inherits empty bodies for the rest.
 */
package app.net;

import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketClientException;

public abstract class SocketClientAdapter implements SocketClientListener {

    @Override
    public void onError(NettyClient client, SocketClientException exception) {}

    @Override
    public void onConnected(NettyClient client) {}
    @Override
    public void onConnectionChanged(NettyClient client, boolean connected) {}

    @Override
    public void onDisconnected(NettyClient client) {}

    @Override
    public void onStarted(NettyClient client) {}

    @Override
    public void onStopped(NettyClient client) {}
}
