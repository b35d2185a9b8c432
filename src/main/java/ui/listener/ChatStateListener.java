package ui.listener;

/**
 * Passed from IntegrationHistoryView to TeacherPointsPage in landscape mode; it may be null.
 */
public interface ChatStateListener {
    void onStateChanged();

    // The names the pages use to tell the listener that their content closed or changed.

    default void onClose() {
        onStateChanged();
    }

    default void close() {
        onStateChanged();
    }

    default void closeChat() {
        onStateChanged();
    }

    default void closeContent() {
        onStateChanged();
    }

    default void onPageExit() {
        onStateChanged();
    }

    default void onBackPressed() {
        onStateChanged();
    }

    default void notifyChanged() {
        onStateChanged();
    }
}
