/*
 * Lets SelectPublishPlaceDialog report back. A chosen type number is forwarded with the stored
 * activity and place list to CreationActivityPort.forwardDispatch, and closing the dialog hands
 * this selector to PublishPlaceHelper.handlePlaceSelected.
 */
package app.startup;

import com.quanevan.tyty.qpinst.activity.CreationActivityPort;
import com.quanevan.tyty.qpinst.ui.mine.SelectPublishPlaceDialog;

import java.util.List;

import app.bookmark.PublishPlaceHelper;

public final class PublishPlaceSelector implements SelectPublishPlaceDialog.PublishPlaceListener {
    public final CreationActivityPort activity;
    public final List             places;

    public PublishPlaceSelector(CreationActivityPort place, List place_) {
        this.activity = place;
        this.places = place_;
    }

    @Override
    public final void onTypeSelected(int number) {
        CreationActivityPort.forwardDispatch(this.activity, this.places, number);
    }

    @Override
    public void onClose() {
        PublishPlaceHelper.handlePlaceSelected(this);
    }
}
