/*
 * Runs on the main thread after DecodeRunnable, showing the decoded bitmap on the target and then
 * unregistering the target from its loader.
 */
package app.imageload;

import android.graphics.Bitmap;

class DeliverRunnable implements Runnable {
    final DecodeRunnable decodeRunnable;
    final Bitmap image;

    DeliverRunnable(DecodeRunnable decodeRunnable, Bitmap image) {
        this.decodeRunnable = decodeRunnable;
        this.image = image;
    }

    @Override
    public void run() {

        // A failed decode leaves the target untouched, but the target is still removed below.
        if (this.image != null) {
            this.decodeRunnable.target.setBitmap(this.image);
        }

        this.decodeRunnable.imageLoader.removeTarget(this.decodeRunnable.target);
    }
}
