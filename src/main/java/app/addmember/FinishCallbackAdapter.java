/*
 * Bridges an image-load callback to ShareLauncher: on load start it passes itself to
 * ImageUtils.discard, and on finish it forwards the target and success flag to
 * ShareLauncher.handleFinish.
 */
package app.addmember;

import addmember.ShareLauncher;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class FinishCallbackAdapter implements LoadCallback {
    public final ShareLauncher target;

    public FinishCallbackAdapter(ShareLauncher target) {
        this.target = target;
    }

    @Override public void onLoadStart() {
        ImageUtils.discard(this);
    }

    @Override public final void onFinish(boolean success) {
        ShareLauncher.handleFinish(target, success);
    }
}
