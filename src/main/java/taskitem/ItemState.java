/*
 * A mutable state code and progress value for a task item. A state of 1 counts as selected.
 */
package taskitem;

public class ItemState {
    public int state;
    public int progress;

    public ItemState(int state, int progress) {
        this.state = state;
        this.progress = progress;
    }

    public boolean isSelected() {
        return state == 1;
    }
}
