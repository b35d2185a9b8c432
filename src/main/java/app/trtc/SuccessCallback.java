/*
 * Single-method callback that receives a message string on success.
 */
package app.trtc;

public interface SuccessCallback {
    void onSuccess(String message);
}
