/*
 * Bridges an avatar image load back to the StudentStatsCell that started it. When the load
 * finishes, the cell learns whether it succeeded and can forget a failed url.
 */
package ui.homework.stats;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class AvatarLoadCallback implements LoadCallback {
    public final StudentStatsCell owner;

    public AvatarLoadCallback(StudentStatsCell owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadStart() {
        ImageUtils.discard(this);
    }

    @Override
    public final void onFinish(boolean success) {
        StudentStatsCell.onPhotoLoaded(owner, success);
    }
}
