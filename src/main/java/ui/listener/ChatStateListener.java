/*
 * Callback for chat state changes; IntegrationHistoryView hands it to TeacherPointsPage.
 */
package ui.listener;

public interface ChatStateListener {
    void onStateChanged();
}
