/*
 * Applies a finished image load to its ImageView after being posted to the event bus. The listener
 * is always told first. The view is updated only if its tag still equals the tag captured when
 * this task was built, so a view rebound to another path keeps its newer image. A null path shows
 * the placeholder, and the tag is cleared afterwards.
 */
package app.widget;

import image.cache.SimpleBitmapRequest;
import image.cache.BitmapRequest;
import resource.SkinUtils;

import java.util.Objects;

class ApplyBitmapTask implements Runnable {
    final ImageLoadCallback callback;
    final String path;
    private final Object expectedTag;

    @Override
    public void run() {
        if (callback.listener != null) {
            this.callback.listener.onResult(true, this.path);
        }

        if (!Objects.equals(this.callback.imageView.getTag(), this.expectedTag)) {
            return;
        }

        if (this.path == null) {
            SkinUtils.setImageResource(this.callback.imageView, this.callback.placeholder);
        }
        else {
            BitmapRequest request = SimpleBitmapRequest.create(this.path, false);
            this.callback.imageView.setImageBitmap(request.getBitmap());
        }

        this.callback.imageView.setTag(null);
    }

    ApplyBitmapTask(ImageLoadCallback callback, String savedPath) {
        this.callback = callback;
        this.path = savedPath;
        this.expectedTag = callback.imageView.getTag();
    }
}
