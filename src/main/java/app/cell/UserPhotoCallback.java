/*
 * Carries the UserCell that started a photo load and, when the load finishes, hands the success
 * flag back through UserCell.onPhotoFinished.
 */
package app.cell;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class UserPhotoCallback implements LoadCallback {

    public final UserCell owner;

    public UserPhotoCallback(UserCell owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadStart() {
        ImageUtils.discard(this);
    }

    @Override
    public final void onFinish(boolean success) {
        UserCell.onPhotoFinished(owner, success);
    }
}
