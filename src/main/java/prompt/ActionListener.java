/*
 * Callback set for start, resume, skip, previous and finish events.
 */
package prompt;

public interface ActionListener {
    void onStart2();
    void onResume2();
    void onSkip();
    void onPrevious();
    void onFinish();
}
