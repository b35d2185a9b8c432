/*
 * Declares five no-argument callbacks: commit, reset, cancel, retry and completion.
 */
package app.shareselect;

public interface DubListener {

    void onCommit();

    void onReset();

    void onCancel();

    void onRetry();

    void onCompletion();
}
