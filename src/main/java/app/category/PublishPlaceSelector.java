/*
 * Listener for the publish-place dialog that holds the page, share and items it was built with. A
 * chosen type is forwarded with them to MyProductionPage.dispatchShareOption, and closing passes
 * this object to PublishPlaceHelper.
 */
package app.category;

import com.quanevan.tyty.qpinst.ui.mine.SelectPublishPlaceDialog;

import java.util.List;

import app.bookmark.PublishPlaceHelper;

import app.share.MultiShare;

public final class PublishPlaceSelector implements SelectPublishPlaceDialog.PublishPlaceListener {

    public final MyProductionPage page;
    public final MultiShare share;
    public final List items;

    public PublishPlaceSelector(MyProductionPage page, MultiShare share, List items) {
        this.page = page;
        this.share = share;
        this.items = items;
    }

    @Override
    public void onClose() {
        PublishPlaceHelper.handlePlaceSelected(this);
    }

    @Override
    public final void onTypeSelected(int type) {
        MyProductionPage.dispatchShareOption(this.page, this.share, this.items, type);
    }
}
