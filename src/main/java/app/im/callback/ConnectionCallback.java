/*
 * Receives the outcome of opening the connection: success, or a failure code and message.
 */
package app.im.callback;

/**
 * IM长连接
 */
public interface ConnectionCallback {
    void onConnected();

    void onConnectFailed(int errorNum, String errorMsg);
}
