/*
 * One entry of a multi-type list. It carries the type that MultiItemEntity hands to the adapter
 * library, plus optional title, subtitle, papers or share data. Each constructor sets the type and
 * at most one payload.
 */
package app.user.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;

public class MultiItem implements MultiItemEntity {

    int itemType;
    public String title;
    public String subtitle;
    public PapersResponse papers;
    public SShare share;

    public MultiItem(int type) {
        itemType = type;
    }

    public MultiItem(int type, SShare share) {
        this.itemType = type;
        this.share = share;
    }

    public MultiItem(int type, PapersResponse papers) {
        this.itemType = type;
        this.papers = papers;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
