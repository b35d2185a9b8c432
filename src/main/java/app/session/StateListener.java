/*
 * Callback for changes to two flags together: whether editing is on and whether something is
 * selected.
 */
package app.session;

public interface StateListener {
    void onStateChanged(boolean isEditing, boolean isSelected);
}
