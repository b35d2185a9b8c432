package app.imageload;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.VoiceCoverConfig;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import java.io.File;

import app.render2.CreateSourceA;
import app.render2.CreateSourceB;
import app.render2.CreateSourceC;
import app.render2.CreateSourceD;
import app.render2.CreateSourceE;
import app.render2.CreateSourceF;
import app.render2.CreateSourceH;
import app.render2.SourceFactory;
import app.version.VersionSwitch;
import image.cache.ResourceBitmapRequest;

/**
 * Thin wrapper over ImageLoader that pairs each kind of image with a fixed source factory and
 * placeholder. Every call builds a new target keyed by the URL it was given.
 */
public class ImageLoader2 {
    /**
     * 输出log的tag
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Created once in the constructor; every load in this class goes through it, using the handler
     * and resources passed in.
     */
    private ImageLoader imageLoader;

    /**
     * 创建一个ImageLoader对象
     */
    public ImageLoader2(Handler directHandler, Resources resources) {
        imageLoader = new ImageLoader(directHandler, resources);
    }

    /**
     * One shared factory per style, reused by every call on this loader. The crop and banner
     * styles differ only in the boolean given to CreateSourceH.
     */
    private SourceFactory defaultOptions = new CreateSourceD();
    private SourceFactory cropOptions = new CreateSourceH(true);
    private SourceFactory circleOptions = new CreateSourceF(true);
    private SourceFactory bannerOptions = new CreateSourceH(false);
    private SourceFactory headOptions = new CreateSourceA();
    private SourceFactory blurOptions = new CreateSourceB();
    private SourceFactory coverOptions = new CreateSourceE();

    /**
     * This path has no placeholder and reports through LoadCallbackEmpty, so callers get no start
     * or finish notice.
     */
    private void loadWithOptions(final String url, ImageView imageView, boolean fade, boolean notCachePermanently, SourceFactory factory) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.loadBitmap(url, imageViewTarget, factory, fade, notCachePermanently, new LoadCallbackEmpty());
    }

    public void loadWithDefaultOptions(String url, ImageView imageView, boolean fade) {
        loadWithOptions(url, imageView, fade, false, defaultOptions);
    }

    public void loadWithDefaultOptionsFlags(String url, ImageView imageView, boolean fade, boolean notCachePermanently) {
        loadWithOptions(url, imageView, fade, notCachePermanently, defaultOptions);
    }

    public void loadWithRoundedOptions(String url, ImageView imageView, boolean fade) {
        loadWithOptions(url, imageView, fade, false, cropOptions);
    }

    public void loadWithRoundedOptionsFlags(String url, ImageView imageView, boolean fade, boolean notCachePermanently) {
        loadWithOptions(url, imageView, fade, notCachePermanently, cropOptions);
    }

    public void loadWithCircleOptions(String url, ImageView imageView, boolean fade) {
        loadWithOptions(url, imageView, fade, false, circleOptions);
    }

    /**
     * Uses the circle factory with defaultRes as placeholder and never caches permanently.
     */
    public void loadWithCircleOptionsFallback(String url, ImageView imageView, int defaultRes) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.displayResource(url, imageViewTarget, defaultRes, circleOptions, false, false, null);
    }

    /**
     * An empty or null url returns at once and leaves the view's current image in place.
     */
    public void loadFileOrRemote(String url, ImageView imageView, int defaultRes) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // An existing path loads with fade and no placeholder. Anything else is treated as remote
        // and shows defaultRes while loading.
        File file = new File(url);
        if (file.exists()) {
            loadWithRoundedOptions(url, imageView, true);
        } else {
            loadWithPlaceholderNoCrop(url, imageView, defaultRes);
        }
    }

    public void loadFileOrRemoteCircle(String url, ImageView imageView, int defaultRes) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        File file = new File(url);
        if (file.exists()) {
            loadWithCircleOptions(url, imageView, true);
        } else {
            loadWithCircleOptionsFallback(url, imageView, defaultRes);
        }
    }

    /**
     * Each call makes a new URL, so nothing cached under an earlier call is reused. For example,
     * "a.png" becomes "a.png?<current millis>".
     */
    public void loadFresh(String url, ImageView imageView, boolean fade) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 追加时间戳，避免命中缓存
        url = url + "?" + System.currentTimeMillis();
        loadWithOptionsAndCallback(url, imageView, 0, fade, null);
    }

    public void loadFreshWithPlaceholder(String url, ImageView imageView, int placeHolderResId, boolean fade) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same cache bypass as loadFresh, but with a placeholder.
        url = url + "?" + System.currentTimeMillis();
        loadWithOptionsAndCallback(url, imageView, placeHolderResId, fade, null);
    }

    public void loadCover(String bookcoverurl, ImageView imageView, boolean fade) {
        // bookcoverurl must not be null, because contains is called on it before any other check.
        if (bookcoverurl.contains(VoiceCoverConfig.voiceCoverUrl)) {
            // Covers matching the voice cover URL go through c0 instead of ImageLoader, so they
            // get no placeholder and no cover factory.
            com.bumptech.glide.Glide.with(imageView.getContext()).load(bookcoverurl).into(imageView);
        } else {
            loadWithOptionsFull(bookcoverurl, imageView, fade, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait), false, null);
        }
    }

    public void loadCoverOptions(String bookcoverurl, ImageView imageView, boolean fade, int defaultRes, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, fade, bookcoverurl);
        imageLoader.displayResource(bookcoverurl, imageViewTarget, defaultRes, coverOptions, false, false, callback);
    }

    /**
     * Uses the cover factory. fade is set on the target and is not passed to the loader.
     */
    public void loadCoverOptionsFull(String bookcoverurl, ImageView imageView, boolean fade, int defaultRes, boolean notCachePermanently, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, fade, bookcoverurl);
        imageLoader.displayResource(bookcoverurl, imageViewTarget, defaultRes, coverOptions, false, notCachePermanently, callback);
    }

    public void loadCoverDefault(String bookcoverurl, ImageView imageView) {
        loadCoverOptionsFull(bookcoverurl, imageView, false, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait), false, null);
    }

    public void loadCoverDefaultWide(String bookcoverurl, ImageView imageView, boolean fade) {
        loadCoverOptionsFull(bookcoverurl, imageView, fade, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_19_9_portrait), false, null);
    }

    public void loadWithPlaceholder(String url, ImageView imageView, int placeHolderResId) {
        loadWithOptionsFull(url, imageView, false, placeHolderResId, false, null);
    }

    public void loadWithFallbackName(String url, ColorFiltImageView imageView, String name) {
        loadWithFallbackNameCallback(url, imageView, name, null);
    }

    public void loadWithFallbackNameCallback(String url, ColorFiltImageView imageView, String name, LoadCallback callback) {
        loadWithFallbackText(url, imageView, name, VersionSwitch.pickIntByMode(R.drawable.ls_head, R.drawable.user_photo_bg), callback);
    }

    /**
     * Text fallback applies only in the portrait app; otherwise this is a plain head load and the
     * caller's callback is passed through.
     */
    public void loadWithFallbackText(String url, ColorFiltImageView imageView, String name, int placeHolderResId, LoadCallback callback) {
        if (!AppBootstrap.isPortraitApp()) {
            loadWithOptionsAndCallback(url, imageView, placeHolderResId, false, callback);
            return;
        }
        // Clears text left over from an earlier load into the same view before the new one starts.
        imageView.clearText();
        loadWithOptionsAndCallback(url, imageView, placeHolderResId, false, new LoadCallback() {
            @Override
            public void onLoadStart() {
                if (!TextUtils.isEmpty(name)) {
                    String text = name;
                    // Shows at most the last two characters, so "abcd" shows "cd". Names of one or
                    // two characters show whole.
                    if (name.length() > 2) {
                        text = name.substring(name.length() - 2);
                    }
                    imageView.setText(text);
                }
                if (callback != null) {
                    callback.onLoadStart();
                }
            }

            @Override
            public void onFinish(boolean success) {
                // Text is removed only on success, so after a failed load the name stays over the
                // placeholder.
                if (success) {
                    imageView.clearText();
                }
                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        });
    }

    public void loadHead(String url, ImageView imageView) {
        loadWithOptionsAndCallback(url, imageView, R.drawable.ls_head, false, null);
    }

    public void loadHeadWithPlaceholder(String url, ImageView imageView, int placeHolderResId) {
        loadWithOptionsAndCallback(url, imageView, placeHolderResId, false, null);
    }

    public void loadHeadWithCallback(String url, ImageView imageView, LoadCallback callback) {
        loadWithOptionsAndCallback(url, imageView, R.drawable.ls_head, false, callback);
    }

    /**
     * Shared head path with the head factory. A placeholderResId of 0 is passed through unchanged.
     */
    public void loadWithOptionsAndCallback(String url, ImageView imageView, int placeHolderResId, boolean fade, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.displayResource(url, imageViewTarget, placeHolderResId, headOptions, false, fade, callback);
    }

    public void loadFolder(String url, ImageView imageView) {
        loadFolderDialogCover(url, imageView, false);
    }

    public void loadFolderDialogCover(String fgcoverurl, ImageView imageView, boolean isFolderDialog) {
        loadWithOptionsFull(fgcoverurl, imageView, false, VersionSwitch.pickIntByMode(isFolderDialog ? R.drawable.img_cover_folder_dialog : R.drawable.img_cover_folder_phone, R.drawable.ls_folder_default_cover_portrait), false, null);
    }

    public void loadCourseware(String cwcoverurl, ImageView imageView) {
        loadWithOptionsFull(cwcoverurl, imageView, false, VersionSwitch.pickIntByMode(R.drawable.img_cover_coursewaregroup_phone, R.drawable.ls_folder_default_cover_portrait), false, null);
    }

    public void loadFolderCover(String fgcoverurl, ImageView imageView, boolean isFolderDialog) {
        loadWithOptionsFull(fgcoverurl, imageView, false, VersionSwitch.pickIntByMode(isFolderDialog ? R.drawable.img_cover_folder_dialog : R.drawable.img_cover_coursewaregroup_phone, R.drawable.ls_folder_default_cover_portrait), false, null);
    }

    public void loadBook(String bookcoverurl, ImageView imageView) {
        loadWithOptionsFull(bookcoverurl, imageView, false, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait), false, null);
    }

    /**
     * Despite the name, this uses the shared loader cache like the other crop loads.
     */
    public void loadBookDefaultNoCache(String bookcoverurl, ImageView imageView) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, bookcoverurl);
        imageLoader.displayResource(bookcoverurl, imageViewTarget, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait), cropOptions, false, false, null);
    }


    public void loadWithPlaceholderNoCrop(String bookcoverurl, ImageView imageView, int placeHolderResId) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, bookcoverurl);
        imageLoader.displayResource(bookcoverurl, imageViewTarget, placeHolderResId, cropOptions, false, false, null);
    }

    public void loadWithPlaceholderCallback(String url, ImageView imageView, int placeHolderResId, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.displayResource(url, imageViewTarget, placeHolderResId, cropOptions, false, false, callback);
    }

    public void loadWithDrawable(String bookcoverurl, ImageView imageView, Drawable drawable) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, bookcoverurl);
        imageLoader.displayDrawable(bookcoverurl, imageViewTarget, drawable, cropOptions, false, false, null);
    }

    public void loadBookCoverCallback(String bookcoverurl, ImageView imageView, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, bookcoverurl);
        imageLoader.displayResource(bookcoverurl, imageViewTarget, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait), cropOptions, false, false, callback);

    }

    public void loadWithBannerOptions(String url, ImageView imageView, int placeHolderResId) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.displayResource(url, imageViewTarget, placeHolderResId, bannerOptions, false, false, null);
    }

    /**
     * key goes through to displayImage. The placeholder comes from createResourceOrNull with the
     * book cover default.
     */
    public void loadWithKey(String url, String key, ImageView imageView, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.displayImage(url, imageViewTarget, ResourceBitmapRequest.createResourceOrNull(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait)), null, cropOptions, false, false, callback, false, key);
    }

    public void loadClassPlaceholder(String img, ImageView imageView) {
        loadWithOptionsAndCallback(img, imageView, R.drawable.ls_class_placeholder_img_portrait, false, null);
    }

    /**
     * The target has no URL key, and no remote load happens.
     */
    public void loadDrawableRes(ImageView imageView, int resourceId, boolean fade) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView);
        imageLoader.loadResource(imageViewTarget, resourceId, fade);
    }


    public void loadNoPlaceholder(String url, ImageView imageView, boolean fade) {
        loadWithOptionsAndCallback(url, imageView, 0, fade, null);
    }

    public void loadPrizeEmpty(String url, ImageView imageView) {
        loadWithOptionsFull(url, imageView, false, R.drawable.ls_prize_empty, false, null);
    }

    public void loadWithOptionsCallback(String url, ImageView imageView, boolean fade, int placeholderId, LoadCallback loadCallback) {
        loadWithOptionsFull(url, imageView, fade, placeholderId, false, loadCallback);
    }

    /**
     * A new CreateSourceC is made on every call, unlike the shared factories.
     */
    public void loadWithTransform(String url, ImageView imageView, int placeholderId) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView);
        // A placeholderId of 0 means no placeholder, not resource 0.
        ResourceBitmapRequest placeholder = placeholderId != 0 ? ResourceBitmapRequest.createResource(placeholderId) : null;
        imageLoader.display(url, imageViewTarget, placeholder, null, new CreateSourceC(), true, false, null);
    }

    //以模糊的方式加载
    public void loadWithBlurTransform(String url, ImageView imageView, int placeholderId) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView);
        ResourceBitmapRequest placeholder = placeholderId != 0 ? ResourceBitmapRequest.createResource(placeholderId) : null;
        imageLoader.display(url, imageViewTarget, placeholder, null, blurOptions, true, false, null);
    }


    //notCachePermanently(标记为不永久缓存在本地)
    public void loadWithOptionsFull(String url, ImageView imageView, boolean fade, int placeholderId, boolean notCachePermanently, LoadCallback loadCallback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, fade, url);
        imageLoader.displayResource(url, imageViewTarget, placeholderId, defaultOptions, false, notCachePermanently, loadCallback);
    }


    /**
     * The bitmap goes to the callback instead of a view. There is no placeholder, and no
     * LoadCallback is reported.
     */
    public void loadBitmap(String bookcoverurl, BitmapCallback bitmapCallback) {
        BitmapCallbackTarget imageViewTarget = new BitmapCallbackTarget(bitmapCallback);
        imageLoader.display(bookcoverurl, imageViewTarget, null, null, cropOptions, false, false, null);
    }

    /**
     * Any ImageTarget can be used here; it gets the head factory and the ls_head placeholder.
     */
    public void loadIntoTarget(String url, ImageTarget target) {
        imageLoader.displayResource(url, target, R.drawable.ls_head, headOptions, false, false, null);
    }

    public void loadWithoutPlaceholder(String url, ImageView imageView) {
        loadWithOptionsAndCallback(url, imageView, 0, false, null);
    }

    /**
     * The target must be the same object given to an earlier load for removeTarget to match it.
     */
    public void cancelTarget(ImageTarget target) {
        imageLoader.removeTarget(target);
    }

    public void clearTarget(ImageTarget target) {
        imageLoader.registerTarget(target);
    }
}
