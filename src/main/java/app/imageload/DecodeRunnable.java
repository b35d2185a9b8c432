/*
 * Decodes a BitmapRequest on a worker thread and hands the result to the main thread, where
 * DeliverRunnable applies it. ImageLoader.loadResource submits it to the app executor when
 * decoding must not happen on the main thread.
 */
package app.imageload;

import android.graphics.Bitmap;

import com.quanevan.tyty.common.app.AppBootstrap;

import image.cache.BitmapRequest;

class DecodeRunnable implements Runnable {
    final ImageLoader imageLoader;
    final BitmapRequest request;
    final ImageTarget target;

    DecodeRunnable(ImageLoader loader, BitmapRequest request, final ImageTarget target) {
        this.imageLoader = loader;
        this.request = request;
        this.target = target;
    }

    @Override
    public void run() {
        // getBitmap runs here on the executor thread, so any blocking decode stays off the UI
        // thread.
        final Bitmap image = this.request.getBitmap();
        AppBootstrap.appRuntime.mainHandler.post(new DeliverRunnable(this, image));
    }
}
