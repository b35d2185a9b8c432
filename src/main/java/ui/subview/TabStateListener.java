package ui.subview;

/**
 * A tab that is told when it becomes selected or stops being selected.
 */
public abstract class TabStateListener {

    public void onSelectedChanged(boolean selected) {
        onSelectionChanged(selected);
    }

    protected abstract void onSelectionChanged(boolean selected);
}
