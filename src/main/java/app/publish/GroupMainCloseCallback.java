/*
 * Image-load callback that hands itself to ImageUtils.discard when a load starts and forwards the
 * finish result to GroupMainActivityQP.notifyFlag. It has no fields, so each instance behaves the
 * same.
 */
package app.publish;

import com.quanevan.tyty.qpinst.ui.group.GroupMainActivityQP;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class GroupMainCloseCallback implements LoadCallback {

    @Override
    public void onLoadStart() {
        ImageUtils.discard(this);
    }

    @Override
    public final void onFinish(boolean isSuccess) {
        GroupMainActivityQP.notifyFlag(isSuccess);
    }
}
