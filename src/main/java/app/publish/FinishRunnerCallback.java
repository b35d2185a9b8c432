/*
 * Image-load callback that hands itself to ImageUtils.discard when a load starts and, when it
 * finishes, passes the success flag to UserCell.setSwipeEnabled.
 */
package app.publish;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class FinishRunnerCallback implements LoadCallback {

    @Override
    public void onLoadStart() {
        ImageUtils.discard(this);
    }

    @Override
    public final void onFinish(boolean isSuccess) {
        UserCell.setSwipeEnabled(isSuccess);
    }
}
