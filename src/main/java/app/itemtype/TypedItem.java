/*
 * Multi-item list entry whose view type is read from the itemType field.
 */
package app.itemtype;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class TypedItem implements MultiItemEntity {
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
