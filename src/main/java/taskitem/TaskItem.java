/*
 * List entry for a multi-type adapter, where getItemType chooses the row kind. Each constructor
 * fills only one payload (a user, text, or an ItemState) and leaves the other two null.
 */
package taskitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.user.model.SUser;

public class TaskItem implements MultiItemEntity {
    /**
     * Starts false and is kept separate from ItemState.state, so checking a row does not change
     * its selected state.
     */
    private boolean checked;
    private final int itemType;
    private String text;
    private ItemState data;
    private SUser user;

    public TaskItem(SUser user, int itemType) {
        this.itemType = itemType;
        this.user = user;
    }

    /**
     * Has no effect on items built by the user or text constructors, since those have no
     * ItemState.
     */
    public void setProgress(int progress) {
        if (data != null) {
            data.progress = progress;
        }
    }

    public TaskItem(int itemType, String text) {
        this.itemType = itemType;
        this.text = text;
    }

    public TaskItem(int state, int progress, int itemType) {
        this.itemType = itemType;
        data = new ItemState(state, progress);
    }

    public String getText() {
        return text;
    }

    public ItemState getData() {
        return data;
    }

    public SUser getUser() {
        return user;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
