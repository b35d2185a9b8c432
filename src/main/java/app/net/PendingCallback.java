/*
 * A response callback that also accepts further listeners keyed by message.
 */
package app.net;

public interface PendingCallback<T> extends ResponseCallback<T> {
    void addListener(Object quaquaMessage, ResponseCallback<?> listener);
}
