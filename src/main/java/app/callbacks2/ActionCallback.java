/*
 * Callback with two events: a dismissal and a retry request.
 */
package app.callbacks2;

public interface ActionCallback {
    void onDismiss();

    void onRetry();
}
