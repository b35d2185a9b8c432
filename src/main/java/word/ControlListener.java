package word;

/**
 * Lifecycle callbacks for start, pause, resume and stop transitions.
 */
public interface ControlListener {
    void onStart();
    void onPause();
    void onResume();
    void onStop();
}
