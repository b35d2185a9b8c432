/*
 * Reports a send result as untyped varargs, or an error code and message.
 */
package app.im.callback;

public interface MessageSendCallback {

    void onResult(Object ...p);

    void onError(int code, String errorMessage);
}
