package ui.picker;

/**
 * Notified when a selection changes; the call carries no details of the change.
 */
public interface SelectionListener {

    void onSelectionChanged();
}
