/*
 * Receives the saved thumbnail path for one loadImage call and posts it to the app event bus
 * inside an ApplyBitmapTask. The result is dropped when the view is null or its tag no longer
 * equals the requested path. In that case the listener is not called either.
 */
package app.widget;

import android.widget.ImageView;

import callback.PairCallback;
import callback.ValueCallback2;
import com.quanevan.tyty.common.app.AppBootstrap;

class ImageLoadCallback implements ValueCallback2<String> {
    final ImageLoader loader;
    final ImageView imageView;
    final String path;
    final PairCallback listener;
    final int placeholder;

    @Override
    public void onValue(String savedPath) {
        if (this.imageView == null || this.imageView.getTag() == null || !this.imageView.getTag().equals(this.path)) {
            return;
        }

        AppBootstrap.appRuntime.eventBus.post(new ApplyBitmapTask(this, savedPath));
    }

    ImageLoadCallback(ImageLoader loader, ImageView imageView, String path,
                             PairCallback listener, int placeholder) {
        this.loader = loader;
        this.imageView = imageView;
        this.path = path;
        this.listener = listener;
        this.placeholder = placeholder;
    }
}
