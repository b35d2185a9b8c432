/*
 * Single-method callback signalling that some operation has completed.
 */
package app.comment;

public interface CompleteListener {
    void onComplete();
}
