/*
 * Single-method callback that receives a boolean result once an operation completes.
 */
package app.trtc;

public interface ResultCallback {
    void onResult(boolean success);
}
