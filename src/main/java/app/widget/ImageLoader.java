/*
 * Loads video thumbnails through a JPEG file cache and delivers their paths on the main thread.
 * Each request submits a ThumbnailTask to the shared executor and records its Future in
 * pendingTasks by path, so a newer request can cancel an older one. The task reuses a cached file
 * when it exists. Otherwise it extracts a frame, saves it through ImageUtils with a 1280x720 size,
 * and reports the path, or null if saving failed. loadImage ties results to an ImageView through
 * its tag; loadVideoThumb only calls back.
 */
package app.widget;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import app.session.ItemKey;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ImageUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.Future;

public class ImageLoader {
    private LinkedHashMap<String, Future<?>> pendingTasks = new LinkedHashMap<>();

    /**
     * 加载图片，先加载缓存
     * @param imageView 要显示的ImageView
     * @param path 显示图片的路径
     * @param callback 加载回调
     */
    public void loadImage(ImageView imageView, String path, int placeholder, PairCallback<Boolean, String> callback) {
        // An empty path starts nothing and never calls back.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The view's tag holds the path of its previous request, and that task is cancelled.
        // cancel(false) only stops a task that has not started yet.
        if (imageView != null && imageView.getTag() != null) {
            String tag = (String) imageView.getTag();
            if (this.pendingTasks.get(tag) != null) {
                this.pendingTasks.get(tag).cancel(false);
            }
        }

        // Tagging the view with the new path is what lets ImageLoadCallback and ApplyBitmapTask
        // ignore results for an older path.
        if (imageView != null) {
            imageView.setTag(path);
        }

        ThumbnailTask task = new ThumbnailTask(path, 2,
            new ImageLoadCallback(this, imageView, path, callback, placeholder)
        );
        pendingTasks.put(path, AppBootstrap.appRuntime.executor.submit(task));
    }

    /**
     * Cancels every recorded task that has not started; the entries stay in the map.
     */
    public void cancelAll() {
        for (Future<?> task : pendingTasks.values()) {
            if (task != null) {
                task.cancel(false);
            }
        }
    }

    public void loadVideoThumb(String path, final PairCallback<Boolean, String> callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // A second request for the same path cancels the first if it has not started, and then the
        // first callback never runs.
        if (this.pendingTasks.get(path) != null) {
            this.pendingTasks.get(path).cancel(false);
        }

        ThumbnailTask task = new ThumbnailTask(path, 2,
                new ValueCallback2<String>() {
                    @Override
                    public void onValue(final String newPath) {
                        callback.onResult(true, newPath);
                    }
                }
        );
        pendingTasks.put(path, AppBootstrap.appRuntime.executor.submit(task));
    }

    private final class ThumbnailTask implements Runnable {
        private String path;
        private int kind;
        private ValueCallback2<String> callback;

        public ThumbnailTask(String path, int kind, ValueCallback2<String> callback) {
            this.path = path;
            this.kind = kind;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The cache name depends only on the source path, so the same video always maps to the
            // same file under imageDir.
            String fileName = AppUtils.md5Hex(this.path) + ".jpg";
            final String target = AppBootstrap.appRuntime.imageDir + fileName;
            File file = new File(target);
            // A cached thumbnail is reported without reading the video again.
            if (file.exists()) {
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValue(target);
                        // The finished task is recorded under the cache path with no Future, so
                        // cancelAll skips it.
                        pendingTasks.put(target, null);
                    }
                });
                return;
            }

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(this.path, this.kind);
            ItemKey size = new ItemKey(1280, 720);
            ImageUtils.saveScaledBitmapAsync(target, bitmap,
                    size, Bitmap.CompressFormat.JPEG,true,new BooleanFinishListener() {
                        @Override
                        public void onFinish(final boolean finish) {
                            AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed save hands back null, not the path of a missing file.
                                    callback.onValue(finish ? target : null);
                                    pendingTasks.put(target, null);
                                }
                            });
                        }
                    });
        }
    }
}
