/*
 * Passes the publish-place dialog's events on to BookListFragment. A chosen kind goes to
 * dispatchPublish together with the stored page, share target and items, and closing the dialog
 * hands this callback to PublishPlaceHelper.handlePlaceSelected.
 */
package app.bookmark;

import app.share.MultiShare;

import com.quanevan.tyty.qpinst.ui.mine.BookListFragment;
import com.quanevan.tyty.qpinst.ui.mine.SelectPublishPlaceDialog;

import java.util.List;

public final class PublishPlaceCallback implements SelectPublishPlaceDialog.PublishPlaceListener {
    public final BookListFragment page;
    public final MultiShare target;
    public final List items;

    public PublishPlaceCallback(BookListFragment page, MultiShare target, List items) {
        this.page = page;
        this.target = target;
        this.items = items;
    }

    @Override
    public final void onTypeSelected(int kind) {
        BookListFragment.dispatchPublish(this.page, this.target, this.items, kind);
    }

    @Override
    public void onClose() {
        PublishPlaceHelper.handlePlaceSelected(this);
    }
}
