/*
 * Receives either a successful response or the Exception that replaced it.
 */
package app.net;

public interface ResponseCallback<RESPONSE> {
    void onSuccess(RESPONSE response);
    void onError(Exception error);
}
