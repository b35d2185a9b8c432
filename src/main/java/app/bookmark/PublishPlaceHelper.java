/*
 * Holds one static hook that takes a publish-place listener and leaves its body empty.
 */
package app.bookmark;

import com.quanevan.tyty.qpinst.ui.mine.SelectPublishPlaceDialog;

public final class PublishPlaceHelper {
    public static void handlePlaceSelected(SelectPublishPlaceDialog.PublishPlaceListener listener) {
    }
}
