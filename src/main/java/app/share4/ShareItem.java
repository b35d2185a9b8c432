/*
 * Pairs one share with a view-type code, so that a multi-type BaseRecyclerViewAdapterHelper
 * adapter can pick the cell layout through getItemType.
 */
package app.share4;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.social.model.SShare;

public class ShareItem implements MultiItemEntity {
    public int itemType;
    public SShare share;

    public ShareItem(SShare share, int itemType) {
        this.itemType = itemType;
        this.share = share;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
