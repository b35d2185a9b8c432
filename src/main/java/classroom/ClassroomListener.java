/*
 * Callbacks a classroom sends to show a message, refresh and close.
 */
package classroom;

public interface ClassroomListener {
    void showMessage(int stringID, String msg);
    void onRefresh();
    void onClose();
}
