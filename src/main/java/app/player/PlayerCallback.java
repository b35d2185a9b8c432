/*
 * Declares three no-argument callbacks: onReady, onError and onFinished.
 */
package app.player;

public interface PlayerCallback {
    void onReady();

    void onError();

    void onFinished();
}
