/*
 * Routes image requests to one of three paths: an empty URL shows a default and finishes at once;
 * a GIF or MP4 URL aimed at an ImageViewTarget goes to Glide on the UI thread; any other URL is
 * fetched through the storage manager, decoded by a BitmapRequest from the SourceFactory and
 * handed to the target. Each request first registers its target in a map keyed by getKey, so a
 * newer request for the same key cancels the older one. The download path removes the target again
 * after delivery or failure. Results and finish callbacks produced off the main thread are posted
 * to it.
 */
package app.imageload;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.tools.AppUtils;

import app.download3.DownloadResult;
import app.render2.SourceFactory;
import app.session.ItemKey;
import app.util.FileUtils;

import callback.PairCallback;

import download2.ResultCallback;

import image.cache.BitmapRequest;
import image.cache.ResourceBitmapRequest;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ImageLoader {

    private Handler callbackHandler;
    private Resources resources;
    /**
     * Used to post the Glide retry for a GIF that failed to decode.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one target per key. Access is synchronized on the map itself, because removals can
     * come from download callbacks that are not on the main thread.
     */
    private Map<String, ImageTarget> targets = new HashMap<>();
    /**
     * Until its background read completes, it reports no URL as failed, so GIFs requested early
     * always try the GIF decoder first.
     */
    private FailedUrlCache failedUrlCache;
    public final String tag = getClass().getSimpleName();

    public ImageLoader(Handler h, Resources rs) {
        this.callbackHandler = h;
        this.resources = rs;
        startFailedUrlLoad();
    }
    /**
     * Only the URL's path is checked, and in lower case, so the query is ignored: a URL with path
     * /v/clip.MP4 and query t=1 counts as video. Strings that do not parse as a URL, such as plain
     * file paths, print a stack trace and return false.
     */
    private boolean isVideoUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            String path = url.getPath().toLowerCase();

            return path.endsWith(".mp4");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * The resource bitmap becomes defaultRequest. It is shown only for an empty URL or when
     * downloadToPath returns false.
     */
    public void displayResource(String imageId, final ImageTarget target, int resId, SourceFactory factory, boolean decodeInMainThread, boolean forceDownload, LoadCallback callback) {

        BitmapRequest bitmapCache = ResourceBitmapRequest.createResourceOrNull(resId);
        display(imageId, target, bitmapCache, null, factory, decodeInMainThread, forceDownload, callback);

    }

    public void displayDrawable(String imageId, ImageTarget target, Drawable defaultDrawable, SourceFactory factory, boolean decodeInMainThread, boolean forceDownload, LoadCallback callback) {
        display(imageId, target, null, defaultDrawable, factory, decodeInMainThread, forceDownload, callback);
    }

    /**
     * Same as displayImage with forceDownloadFile false and a null userId.
     */
    public void display(String url,
                        final ImageTarget target,
                        BitmapRequest defaultRequest,
                        Drawable defaultDrawable,
                        SourceFactory factory,
                        boolean decodeInMainThread,
                        boolean forceDownload,
                        LoadCallback callback) {
        displayImage(url,
                target,
                defaultRequest,
                defaultDrawable,
                factory,
                decodeInMainThread,
                forceDownload,
                callback,
                false,
                null);
    }

    /**
     * Applies a decoded bitmap and reports completion, on the main thread. It runs inline when
     * already there and otherwise posts to the app main handler. The target is unregistered only
     * when forceDownload is set. The callback gets exactly one onFinish, with true only for a
     * non-null image.
     */
    private void deliverBitmap(Bitmap image, ImageTarget target, String url, boolean forceDownload, LoadCallback callback) {

        boolean will_call_callback_in_main_thread = AppUtils.isMainThread();

        if (image != null) {
            Runnable callback_runnable = new Runnable() {
                @Override
                public void run() {

                    if (image != null) {
                        target.setBitmap(image);
                    }

                    if (forceDownload) {
                        removeTarget(target);
                    }

                    callback.onFinish(image != null);
                }
            };
            if (will_call_callback_in_main_thread) {
                callback_runnable.run();
            } else {
                AppBootstrap.appRuntime.mainHandler.post(callback_runnable);
            }

        } else {
            // A null image skips the target entirely; only the failure is reported.
            if (forceDownload) {
                removeTarget(target);
            }

            final boolean _will_call_callback_in_main_thread = will_call_callback_in_main_thread;

            if (_will_call_callback_in_main_thread) {
                callback.onFinish(false);
            } else {
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(false);
                    }
                });
            }
        }
    }

    /**
     * Builds a BitmapRequest for the file at path and delivers the result. With update false, a
     * bitmap already in the request's cache is shown at once. With update true, the cache is
     * cleared first, so a re-downloaded file is decoded fresh.
     */
    private void decodeInto(final String url, final String path, final ImageTarget target,
                            SourceFactory factory,
                            boolean decodeInMainThread,
                            final boolean encrypted,
                            final boolean forceDownload,
                            boolean update,
                            LoadCallback callback) {

        BitmapRequest bitmapCache = factory.create(path, encrypted);
        if (update) {
            bitmapCache.clearCache();
        } else {
            // 如果存在cache的情况下,直接显示
            Bitmap image = bitmapCache.getCached();
            if (image != null) {
                deliverBitmap(image, target, url, forceDownload, callback);
                return;
            }
        }

        final PairCallback<Bitmap, eLoadBitmapResult> loadingCallback = new PairCallback<Bitmap, eLoadBitmapResult>() {
            @Override
            public void onResult(Bitmap bitmap, eLoadBitmapResult loadBitmapResult) {
                // Out-of-memory results are left alone, so a memory failure is never treated as a
                // bad file.
                if (bitmap == null && loadBitmapResult != eLoadBitmapResult.outofmemory ) {
                    if (AppBootstrap.appRuntime.debuggable) {
                        File f = new File(path);
                        if (url != null){
                            Log.i(tag, String.format("bitmap null targetFile: %s : url: %s", f.getName(), url));
                        }
                        else {
                            Log.i(tag, String.format("bitmap null targetFile: %s", f.getName()));
                        }
                    }
                    else {
                        // Release builds only: a file judged invalid that came from a known URL
                        // has its storage record removed and is deleted from disk. In debug builds
                        // the file is only logged and kept.
                        if ( loadBitmapResult == eLoadBitmapResult.invalidfile ){
                            if (url != null) {
                                // delete record
                                AppBootstrap.storageManager.removeRecord(url);
                                FileUtils.deleteFile(path);
                            }
                        }
                    }
                }

                // Every outcome, including a null bitmap, goes to deliverBitmap, which reports
                // onFinish exactly once.
                deliver(ImageLoader.this, bitmap, target, url, forceDownload, callback);
            }
        };

        boolean in_main_thread = AppUtils.isMainThread();
        // Decoding runs synchronously only when the caller is on the main thread and asked for it.
        // A call from a worker thread still goes through the asynchronous load.
        boolean decode_in_main_thread = in_main_thread && decodeInMainThread;

        if (!decode_in_main_thread) {
            // 子线程
            Log.v(tag, String.format("decode in other thread : %d decodeInMainThread: %b", Thread.currentThread().getId(), decodeInMainThread));
            // load is asynchronous. Its return value separates a newly started decode from one
            // that is already waiting, and only the log message depends on it.
            boolean hasExecuteRequest = bitmapCache.load(target, loadingCallback);
            if (hasExecuteRequest) {
                if (url != null) {
                    Log.v(tag, String.format("decode image : %s", url));
                }
            } else {
                if (url != null) {
                    Log.v(tag, String.format("waiting decode : %s", url));
                }
            }
        } else {
            // 主线程
            Log.v(tag, String.format("decode in Main thread : %d decodeInMainThread: %b", Thread.currentThread().getId(), decodeInMainThread));
            // Synchronous decode on the main thread; the result is fed through the same callback
            // as the asynchronous path.
            Bitmap image = bitmapCache.getBitmap();
            eLoadBitmapResult loadBitmapResult = bitmapCache.getResult();

            loadingCallback.onResult(image, loadBitmapResult);
        }

    }

    /**
     * Decodes a local path directly, with no download step, using the path itself as the request
     * id. Delivery always passes forceDownload true, so the target is unregistered after every
     * result.
     */
    private void loadCachedBitmap(final String path, final ImageTarget target, SourceFactory factory, boolean decodeInMainThread, final boolean encrypted, boolean update, LoadCallback callback) {

        String url = path;
        BitmapRequest bitmapCache = factory.create(url, encrypted);
        if (update) {
            bitmapCache.clearCache();
        } else {
            // 如果存在cache的情况下,直接显示
            Bitmap image = bitmapCache.getCached();
            if (image != null) {
                deliverBitmap(image, target, url, true, callback);
                return;
            }
        }

        final PairCallback<Bitmap, eLoadBitmapResult> loadingCallback = new PairCallback<Bitmap, eLoadBitmapResult>() {
            @Override
            public void onResult(Bitmap bitmap, eLoadBitmapResult loadBitmapResult) {
                deliver(ImageLoader.this, bitmap, target, path, true, callback);
            }
        };

        boolean in_main_thread = AppUtils.isMainThread();

        // The thread rule differs from decodeInto. Here decoding is asynchronous only for a
        // main-thread caller that did not ask for main-thread decoding. A worker-thread caller
        // decodes inline on its own thread.
        if (in_main_thread && !decodeInMainThread) {
            // 异步解码
            bitmapCache.load(target, loadingCallback);
        } else {
            // 直接解码
            Bitmap image = bitmapCache.getBitmap();
            eLoadBitmapResult loadBitmapResult = bitmapCache.getResult();
            loadingCallback.onResult(image, loadBitmapResult);
        }
    }

    /**
     * Glide requests here are started from an Activity found through the view's context. The
     * callback is the caller's raw one and may be null, hence the null checks. Both a missing
     * Activity and any exception report onFinish(false).
     */
    private void loadOnUiThread(final String url,
                                final ImageView imageView,
                                BitmapRequest defaultRequest,
                                Drawable defaultDrawable,
                                LoadCallback callback) {
        try {
            Activity activity = null;
            // Handles a view inflated directly in an Activity and one wrapped in a single
            // ContextThemeWrapper. Deeper wrapping finds no Activity.
            if (imageView.getContext() instanceof Activity) {
                activity = (Activity) imageView.getContext();
            } else if (imageView.getContext() instanceof ContextThemeWrapper) {
                ContextThemeWrapper wrapper = (ContextThemeWrapper) imageView.getContext();
                if (wrapper.getBaseContext() instanceof Activity) {
                    activity = (Activity) wrapper.getBaseContext();
                }
            }

            if (activity != null) {
                final Activity finalActivity = activity;
                activity.runOnUiThread(() -> loadIntoView(url, finalActivity, imageView, callback));
            } else {
                // 如果找不到Activity，直接回调失败
                if (callback != null) {
                    callback.onFinish(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 发生异常时，也要回调失败
            if (callback != null) {
                callback.onFinish(false);
            }
        }
    }

    /**
     * GIF URLs not yet marked failed are loaded with Glide's GIF decoder at original size.
     * Everything else, including MP4 URLs routed here by displayImage, gets a plain Glide load.
     */
    private void loadIntoView(final String url, final Activity activity, final ImageView imageView, LoadCallback callback
    ) {
        // The extension check is case-sensitive, unlike isVideoUrl.
        if (url.endsWith(".gif") && !failedUrlCache.containsFailedUrl(url)) {
            Glide.with(activity)
                    .asGif()
                    .load(url)  // 加载图片 URL
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)  // 强制加载原始大小的图片
                    .listener(new com.bumptech.glide.request.RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
                            if (e != null) {
                                e.printStackTrace();
                            }

                            // Only the first resource triggers a retry. Posting to the main
                            // handler starts the new Glide request after this failure callback
                            // returns.
                            if (isFirstResource) {
                                mainHandler.post(() -> loadGifInto(activity, url, imageView));
                            }

                            // Returning true tells Glide the failure was handled, so it does not
                            // apply its own error handling to the view.
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // 返回 false 让 Glide 处理显示
                            return false;
                        }

                        // The retry lets Glide choose the decoder. The URL is then recorded as
                        // failed, so later loads skip the GIF path entirely.
                        private void loadGifInto(Activity activity, String url, ImageView imageView) {
                            Glide.with(activity)
                                    .load(url)
                                    .into(imageView);
                            getFailedUrlCache(ImageLoader.this).addFailedUrl(url);
                        }
                    })
                    .downsample(DownsampleStrategy.NONE)
                    .into(imageView);
        } else {
            // 普通图片直接加载
            Glide.with(activity)
                    .load(url)
                    .into(imageView);
        }

        // Success is reported as soon as the Glide request is queued, not when the image actually
        // appears.
        if (callback != null) {
            callback.onFinish(true);
        }
    }

    /**
     * Called from the constructor, so the failed-URL set starts loading as soon as a loader
     * exists.
     */
    private void startFailedUrlLoad() {
        failedUrlCache = new FailedUrlCache();
        failedUrlCache.execute();
    }

    /**
     * Main entry point. It registers the target, then handles an empty URL, then the Glide
     * branches, and then the download path. On the download path, a forced download first shows
     * any file already on disk while the fresh copy is fetched. The default bitmap or drawable is
     * applied only when downloadToPath returns false.
     */
    public void displayImage(final String url,
                             final ImageTarget target,
                             BitmapRequest defaultRequest,
                             Drawable defaultDrawable,
                             SourceFactory factory,
                             boolean decodeInMainThread,
                             boolean forceDownload,
                             LoadCallback callback,
                             boolean forceDownloadFile,
                             String userId) {
        // Registering first means that an older request for the same view is cancelled before any
        // new work starts.
        registerTarget(target);

        LoadCallback finishCallback = null;
        if (callback != null) {
            finishCallback = callback;
        } else {
            finishCallback = new EmptyFinishCallback();
        }

        // A blank or whitespace-only URL shows the default if one is given, unregisters the target
        // and reports failure immediately.
        if (url == null || url.trim().isEmpty()) {
            Log.v(tag, "display empty ");
            if (defaultRequest != null) {
                target.setBitmap(defaultRequest.getBitmap());
                finishCallback.onLoadStart();
            } else if (defaultDrawable != null) {
                target.setImageDrawable(defaultDrawable);
                finishCallback.onLoadStart();
            }

            removeTarget(target);
            finishCallback.onFinish(false);
            return;
        }

        // 处理视频类型的URL
        if (isVideoUrl(url) && target instanceof ImageViewTarget) {
            ImageView imageView = ((ImageViewTarget) target).getView();
            if (imageView != null) {
                // 在主线程中执行视频缩略图加载
                loadOnUiThread(url, imageView, defaultRequest, defaultDrawable, callback);
                return; // 提前返回
            }
        }

        if (url.endsWith(".gif") && target instanceof ImageViewTarget) {
            ImageView imageView = ((ImageViewTarget) target).getView();
            if (imageView != null) {
                // 在主线程中执行GIF加载
                loadOnUiThread(url, imageView, defaultRequest, defaultDrawable, callback);
                return; // 提前返回
            }
        }


        ItemKey item_key = factory.getConfig();
        String divideUrl = url;

        // OSS URLs get an image-processing resize query whose width comes from item_key.group and
        // height from item_key.index. For example, a.jpg with group 200 and index 150 becomes
        // a.jpg?x-oss-process=image/resize,w_200,h_150. The resized URL is then used as the
        // download and record key.
        if (AppBootstrap.appSettings.ossHelper.isOssUrl(url)) {
            divideUrl = String.format("%s?x-oss-process=image/resize,w_%d,h_%d", url, item_key.group, item_key.index);
        }


        // With forceDownload, an already downloaded copy is decoded first with a no-op callback
        // and forceDownload false. This keeps the target registered and shows the old image until
        // the new download delivers.
        if (forceDownload) {

            DownloadResult result = AppBootstrap.storageManager.getDownloaded(divideUrl);

            if (result != null) {
                decodeInto(divideUrl, result.path, target, factory, decodeInMainThread, result.encrypted, false, false, new LoadCallback() {
                    @Override
                    public void onFinish(boolean succuss) {

                    }

                    @Override
                    public void onLoadStart() {
                        ImageUtils.discard(this);
                    }
                }
                );
            }
        }

        final String downloadUrl = divideUrl;
        final LoadCallback _callback = finishCallback;

        // The result callback receives the downloaded file's path and its encrypted flag.
        boolean waitFetchRemote = AppBootstrap.storageManager.downloadToPath(
                divideUrl,
                forceDownload,
                forceDownloadFile,
                eDownloadQuene.normal,
                null ,
                null ,
                new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean bSuccess, DownloadResult result) {
                        if (bSuccess) {
                            // Positional mapping into decodeAndDeliver: true fills its
                            // forceDownload slot, so the target is always unregistered after
                            // delivery. This call's forceDownload fills the update slot, so the
                            // bitmap cache is cleared only for forced downloads.
                            decodeAndDeliver(ImageLoader.this, downloadUrl, result.path, target, factory, decodeInMainThread, result.encrypted, true, forceDownload, _callback);
                        } else {
                            // Unregistering happens on whatever thread the download reports from;
                            // only onFinish is moved to the main thread.
                            removeTarget(target);

                            boolean is_main_thread = AppUtils.isMainThread();
                            if (is_main_thread) {
                                _callback.onFinish(false);
                            } else {
                                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        _callback.onFinish(false);
                                    }
                                });
                            }
                        }
                    }
                },
                userId
        );

        // The default is applied after downloadToPath returns, with onLoadStart called before it.
        // The bitmap default takes precedence over the drawable.
        if (!waitFetchRemote) {
            if (defaultRequest != null) {
                _callback.onLoadStart();
                target.setBitmap(defaultRequest.getBitmap());
            } else if (defaultDrawable != null) {
                _callback.onLoadStart();
                target.setImageDrawable(defaultDrawable);
            }
        }
    }
    /**
     * Decodes a local file through loadCachedBitmap with update false, so a cached bitmap is
     * reused when present.
     */
    public void loadBitmap(String imageId, final ImageTarget target, SourceFactory factory, boolean decodeInMainThread, boolean forceDownload, LoadCallback callback) {
        registerTarget(target);
        loadCachedBitmap(imageId, target, factory, decodeInMainThread, forceDownload, false, callback);
    }

    /**
     * Shows a bundled resource. A cached bitmap is applied at once. Otherwise it is decoded
     * inline, or on the app executor through DecodeRunnable and then DeliverRunnable. Every branch
     * ends by unregistering the target.
     */
    void loadResource(final ImageTarget target, int resId, boolean decodeInMainThread) {
        registerTarget(target);

        BitmapRequest bitmapCache = ResourceBitmapRequest.createResourceOrNull(resId);
        final Bitmap image = bitmapCache.getCached();
        if (image == null) {
            if (!decodeInMainThread) {
                Executor runtime = AppBootstrap.appRuntime.executor;
                runtime.execute(new DecodeRunnable(this, bitmapCache, target));
            } else {
                final Bitmap result = bitmapCache.getBitmap();
                if (result != null) {
                    target.setBitmap(result);
                }
                removeTarget(target);
            }
        } else {
            target.setBitmap(image);
            removeTarget(target);
        }
    }
    /**
     * Removes by key, so whichever target currently holds that key is dropped.
     */
    public void removeTarget(ImageTarget target) {
        synchronized (this.targets) {
            this.targets.remove(target.getKey());
        }
    }

    /**
     * Registering the same instance again does nothing. A different target with the same key is
     * cancelled and replaced. Each registration also sweeps out targets whose views have been
     * garbage-collected.
     */
    public void registerTarget(ImageTarget target) {

        synchronized (this.targets) {
            ImageTarget existedTarget = this.targets.get(target.getKey());
            if (existedTarget == target) {
                return;
            }

            if (existedTarget != null) {
                // For a ViewTarget, cancel clears the weak view reference. Later setBitmap calls
                // on the old target then find no view and do nothing.
                existedTarget.cancel();
            }
            this.targets.put(target.getKey(), target);

            // Keys are collected first and removed afterwards, because removing from the map while
            // iterating its values would throw ConcurrentModificationException.
            ArrayList<String> invalidKeys = new ArrayList<String>();
            for (ImageTarget t : this.targets.values()) {
                if (!t.isValid()) {
                    invalidKeys.add(t.getKey());
                }
            }

            for (String key : invalidKeys) {
                this.targets.remove(key);
            }
        }
    }

    /**
     * Static accessors let the anonymous Glide listener and other callbacks reach this loader's
     * private state.
     */
    static FailedUrlCache getFailedUrlCache(ImageLoader imageLoader) {
        return imageLoader.failedUrlCache;
    }

    static Handler getHandler(ImageLoader imageLoader) {
        return imageLoader.mainHandler;
    }

    static void deliver(ImageLoader loader, Bitmap image, ImageTarget target, String path, boolean forceDownload, LoadCallback callback) {

        loader.deliverBitmap(image, target, path, forceDownload, callback);
    }

    /**
     * Parameter order is url, file, target, factory, decodeInMainThread, encrypted, forceDownload,
     * update. It matches decodeInto exactly.
     */
    static void decodeAndDeliver(ImageLoader loader, String url, String targetFile, final ImageTarget target, SourceFactory factory, boolean decodeInMainThread, boolean encrypted, boolean forceDownload, boolean update, LoadCallback callback) {
        loader.decodeInto(url, targetFile, target, factory, decodeInMainThread, encrypted, forceDownload, update, callback);
    }
}
