/*
 * Single-method callback that reports whether an operation finished successfully.
 */
package app.trtc;

public interface FinishCallback {
    void onFinish(boolean success);
}
