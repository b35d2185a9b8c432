/*
 * Receives an activity's stop notice, or an error code with its message.
 */
package app.trtc;

public interface ActivityStateListener {
    void onStop();
    void onError(int code, String message);
}
