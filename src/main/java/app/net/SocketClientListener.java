package app.net;

import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketClientException;

/**
 * 连接监听器
 */
public interface SocketClientListener {
    /**
     * 发生错误时回调
     */
    void onError(NettyClient client, SocketClientException exception);

    /**
     * 连接成功时回调
     */
    void onConnected(NettyClient client);

    /**
     * 连接状态发生变化时回调
     */
    void onConnectionChanged(NettyClient client, boolean changedConnected);

    /**
     * 连接断开时回调
     */
    void onDisconnected(NettyClient client);

    /**
     * 连接开始时回调
     */
    void onStarted(NettyClient client);

    /**
     * 连接结束时回调
     */
    void onStopped(NettyClient client);
}
