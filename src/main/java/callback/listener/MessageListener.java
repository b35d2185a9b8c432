/*
 * Receives messages to show during a sync and a completion signal.
 */
package callback.listener;

/**
 * 消息同步监听器
 */
public interface MessageListener {
    void showMessage(String message);

    void onFinished();
}
