/*
 * Reports recording start and stop outcomes as a boolean success flag.
 */
package app.audio3;

public interface RecordStateListener {
    void onStart(boolean success);
    void onStop(boolean success);
}
