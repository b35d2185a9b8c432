/*
 * Puts images into views for the app's screens. Each public method picks a placeholder drawable,
 * one of the SourceFactory instances held in fields, and fade and caching flags, then hands an
 * ImageViewTarget (or a caller's ImageTarget, or a BitmapCallbackTarget) to the wrapped
 * ImageLoader. Most public methods are aliases that funnel into a few core routes:
 * loadWithOptionsFull for general URLs, loadWithOptionsAndCallback for head images,
 * loadWithOptions for local paths, and direct displayResource or display calls for the rest. Glide
 * serves voice covers and video frames, and heads looked up by user id go to the app runtime's
 * loader.
 */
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
import image.cache.BitmapRequest;
import image.cache.ResourceBitmapRequest;

public class ImageLoader2 {
    /**
     * 输出log的tag
     */
    private final String tag = getClass().getSimpleName();

    /**
     * The wrapped loader. Every load here goes through it except three: the Glide branch of
     * loadCover, displayVideoFrame, and displayUserHead, which uses the app runtime's
     * imageLoaderImpl.
     */
    private ImageLoader imageLoader;

    /**
     * 创建一个ImageLoader对象
     */
    public ImageLoader2(Handler directHandler, Resources resources) {
        // Builds the wrapped loader from the caller's handler and resources; the option factories
        // below are already set by their field initializers before this body runs.
        imageLoader = new ImageLoader(directHandler, resources);
    }

    /**
     * Seven factories, made once per helper and shared by every load that picks them. cropOptions
     * and bannerOptions are both CreateSourceH and differ only in the constructor flag.
     */
    private SourceFactory defaultOptions = new CreateSourceD();
    /**
     * Used by the rounded loads, the book-cover loads, loadWithDrawable, loadWithKey and
     * loadBitmap, so a change here alters all of them.
     */
    private SourceFactory cropOptions = new CreateSourceH(true);
    private SourceFactory circleOptions = new CreateSourceF(true);
    private SourceFactory bannerOptions = new CreateSourceH(false);
    /**
     * Used by loadWithOptionsAndCallback, and through it by every head, fresh, class-placeholder
     * and no-placeholder load, plus loadIntoTarget and the four-argument displayAvatar.
     */
    private SourceFactory headOptions = new CreateSourceA();
    private SourceFactory blurOptions = new CreateSourceB();
    /**
     * Only loadCoverOptions and loadCoverOptionsFull use this. The non-Glide branch of loadCover
     * goes through loadWithOptionsFull and so gets defaultOptions instead.
     */
    private SourceFactory coverOptions = new CreateSourceE();

    /**
     * This path has no placeholder and reports through EmptyFinishCallback, so callers get no start
     * or finish notice.
     */
    private void loadWithOptions(final String url, ImageView imageView, boolean fade, boolean notCachePermanently, SourceFactory factory) {
        // Here the fade flag goes to the loader, not to the target, unlike loadWithOptionsFull,
        // which builds the target with it.
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.loadBitmap(url, imageViewTarget, factory, fade, notCachePermanently, new EmptyFinishCallback());
    }

    /**
     * Default factory, no placeholder, kept in the permanent cache (flag false);
     * loadWithDefaultOptionsFlags lets the caller set that flag.
     */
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
     * Same circleOptions factory as loadWithCircleOptions, but it goes through displayResource so
     * that defaultRes is shown as the placeholder. There is no fade and no callback.
     */
    public void loadWithCircleOptionsFallback(String url, ImageView imageView, int defaultRes) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.displayResource(url, imageViewTarget, defaultRes, circleOptions, false, false, null);
    }

    /**
     * An empty or null url returns before touching the view, so whatever the view already shows
     * stays. A path naming an existing file loads with fade and no placeholder. Anything else,
     * such as a remote URL, loads with defaultRes as the placeholder and no fade. Both branches
     * use cropOptions.
     */
    public void loadFileOrRemote(String url, ImageView imageView, int defaultRes) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        File file = new File(url);
        if (file.exists()) {
            loadWithRoundedOptions(url, imageView, true);
        } else {
            loadWithPlaceholderNoCrop(url, imageView, defaultRes);
        }
    }

    /**
     * Same split as loadFileOrRemote, but both branches use circleOptions. An empty or null url
     * again leaves the view untouched.
     */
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
     * The appended time makes each call's URL different, for example "a.png" becomes
     * "a.png?12345". A null or empty url returns first, so no bare "?" URL is ever loaded. There
     * is no placeholder (0).
     */
    public void loadFresh(String url, ImageView imageView, boolean fade) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 追加时间戳，避免命中缓存
        url = url + "?" + System.currentTimeMillis();
        loadWithOptionsAndCallback(url, imageView, 0, fade, null);
    }

    /**
     * Same timestamp step as loadFresh, with placeHolderResId shown while the new copy loads.
     */
    public void loadFreshWithPlaceholder(String url, ImageView imageView, int placeHolderResId, boolean fade) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url + "?" + System.currentTimeMillis();
        loadWithOptionsAndCallback(url, imageView, placeHolderResId, fade, null);
    }

    /**
     * bookcoverurl must not be null, because contains is called on it first; loadCoverImage checks
     * for this. URLs containing VoiceCoverConfig.voiceCoverUrl go straight to Glide with no
     * placeholder, fade or callback, outside the wrapped loader. All other URLs go to
     * loadWithOptionsFull with the mode's book-default placeholder.
     */
    public void loadCover(String bookcoverurl, ImageView imageView, boolean fade) {
        if (bookcoverurl.contains(VoiceCoverConfig.voiceCoverUrl)) {
            com.bumptech.glide.Glide.with(imageView.getContext()).load(bookcoverurl).into(imageView);
        } else {
            loadWithOptionsFull(bookcoverurl, imageView, fade, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait), false, null);
        }
    }

    /**
     * The caller picks the placeholder and receives the callback. Fade is given to the target, and
     * the image stays in the permanent cache.
     */
    public void loadCoverOptions(String bookcoverurl, ImageView imageView, boolean fade, int defaultRes, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, fade, bookcoverurl);
        imageLoader.displayResource(bookcoverurl, imageViewTarget, defaultRes, coverOptions, false, false, callback);
    }

    public void loadCoverOptionsFull(String bookcoverurl, ImageView imageView, boolean fade, int defaultRes, boolean notCachePermanently, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, fade, bookcoverurl);
        imageLoader.displayResource(bookcoverurl, imageViewTarget, defaultRes, coverOptions, false, notCachePermanently, callback);
    }

    /**
     * Mode-chosen book-default placeholder through coverOptions, with no fade and no callback.
     */
    public void loadCoverDefault(String bookcoverurl, ImageView imageView) {
        loadCoverOptionsFull(bookcoverurl, imageView, false, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait), false, null);
    }

    /**
     * Differs from loadCoverDefault only in the second drawable given to pickIntByMode
     * (ls_book_default_19_9_portrait) and in passing fade on.
     */
    public void loadCoverDefaultWide(String bookcoverurl, ImageView imageView, boolean fade) {
        loadCoverOptionsFull(bookcoverurl, imageView, fade, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_19_9_portrait), false, null);
    }

    /**
     * defaultOptions with no fade, permanent caching and no callback; only the placeholder comes
     * from the caller.
     */
    public void loadWithPlaceholder(String url, ImageView imageView, int placeHolderResId) {
        loadWithOptionsFull(url, imageView, false, placeHolderResId, false, null);
    }

    public void loadWithFallbackName(String url, ColorFiltImageView imageView, String name) {
        loadWithFallbackNameCallback(url, imageView, name, null);
    }

    /**
     * Picks the head placeholder between ls_head and user_photo_bg by the app's mode, then hands
     * off to loadWithFallbackText.
     */
    public void loadWithFallbackNameCallback(String url, ColorFiltImageView imageView, String name, LoadCallback callback) {
        loadWithFallbackText(url, imageView, name, VersionSwitch.pickIntByMode(R.drawable.ls_head, R.drawable.user_photo_bg), callback);
    }

    /**
     * Outside the portrait app the name is ignored, and this is a plain head load with the given
     * placeholder. Otherwise the view's text is cleared first, so a view reused for someone else
     * shows no leftover name before the new load starts.
     */
    public void loadWithFallbackText(String url, ColorFiltImageView imageView, String name, int placeHolderResId, LoadCallback callback) {
        if (!AppBootstrap.isPortraitApp()) {
            loadWithOptionsAndCallback(url, imageView, placeHolderResId, false, callback);
            return;
        }
        imageView.clearText();
        loadWithOptionsAndCallback(url, imageView, placeHolderResId, false, new LoadCallback() {
            @Override
            public void onLoadStart() {
                // Shows at most the last two characters of name: "abcde" gives "de", and "ab"
                // stays "ab". An empty or null name shows nothing. The caller's callback runs
                // after the text is set.
                if (!TextUtils.isEmpty(name)) {
                    String text = name;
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
                // Only a successful load removes the text; after a failure it stays over the
                // placeholder. The caller's callback is told in both cases, after the text step.
                if (success) {
                    imageView.clearText();
                }
                if (callback != null) {
                    callback.onFinish(success);
                }
            }
        });
    }

    /**
     * The ls_head placeholder through headOptions, with no callback.
     */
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
     * Core of the head-style loads. The target is built with the url but without a fade flag, and
     * the load runs through headOptions with the caller's placeholder and callback.
     */
    public void loadWithOptionsAndCallback(String url, ImageView imageView, int placeHolderResId, boolean fade, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.displayResource(url, imageViewTarget, placeHolderResId, headOptions, false, fade, callback);
    }

    /**
     * The non-dialog form of loadFolderDialogCover.
     */
    public void loadFolder(String url, ImageView imageView) {
        loadFolderDialogCover(url, imageView, false);
    }

    /**
     * isFolderDialog only matters in the mode that takes the first argument of pickIntByMode. The
     * other mode always gets ls_folder_default_cover_portrait.
     */
    public void loadFolderDialogCover(String fgcoverurl, ImageView imageView, boolean isFolderDialog) {
        loadWithOptionsFull(fgcoverurl, imageView, false, VersionSwitch.pickIntByMode(isFolderDialog ? R.drawable.img_cover_folder_dialog : R.drawable.img_cover_folder_phone, R.drawable.ls_folder_default_cover_portrait), false, null);
    }

    public void loadCourseware(String cwcoverurl, ImageView imageView) {
        loadWithOptionsFull(cwcoverurl, imageView, false, VersionSwitch.pickIntByMode(R.drawable.img_cover_coursewaregroup_phone, R.drawable.ls_folder_default_cover_portrait), false, null);
    }

    /**
     * Same as loadFolderDialogCover except that the first-mode non-dialog placeholder is
     * img_cover_coursewaregroup_phone rather than img_cover_folder_phone.
     */
    public void loadFolderCover(String fgcoverurl, ImageView imageView, boolean isFolderDialog) {
        loadWithOptionsFull(fgcoverurl, imageView, false, VersionSwitch.pickIntByMode(isFolderDialog ? R.drawable.img_cover_folder_dialog : R.drawable.img_cover_coursewaregroup_phone, R.drawable.ls_folder_default_cover_portrait), false, null);
    }

    public void loadBook(String bookcoverurl, ImageView imageView) {
        loadWithOptionsFull(bookcoverurl, imageView, false, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait), false, null);
    }

    /**
     * Book cover through cropOptions with the mode's book-default placeholder. It matches
     * loadBookCoverCallback without a callback.
     */
    public void loadBookDefaultNoCache(String bookcoverurl, ImageView imageView) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, bookcoverurl);
        imageLoader.displayResource(bookcoverurl, imageViewTarget, VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait), cropOptions, false, false, null);
    }


    /**
     * Uses cropOptions like the rounded loads and adds the caller's placeholder. loadFileOrRemote
     * uses it for paths that are not existing files.
     */
    public void loadWithPlaceholderNoCrop(String bookcoverurl, ImageView imageView, int placeHolderResId) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, bookcoverurl);
        imageLoader.displayResource(bookcoverurl, imageViewTarget, placeHolderResId, cropOptions, false, false, null);
    }

    /**
     * Same as loadWithPlaceholderNoCrop, plus a callback.
     */
    public void loadWithPlaceholderCallback(String url, ImageView imageView, int placeHolderResId, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.displayResource(url, imageViewTarget, placeHolderResId, cropOptions, false, false, callback);
    }

    /**
     * For a placeholder that exists only as a Drawable object rather than a resource id. It goes
     * through the loader's displayDrawable with cropOptions.
     */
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
     * The placeholder request comes from createResourceOrNull on the mode's book-default drawable.
     * key is the last argument to displayImage, after the callback and a false flag.
     */
    public void loadWithKey(String url, String key, ImageView imageView, LoadCallback callback) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, url);
        imageLoader.displayImage(url, imageViewTarget, ResourceBitmapRequest.createResourceOrNull(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait)), null, cropOptions, false, false, callback, false, key);
    }

    public void loadClassPlaceholder(String img, ImageView imageView) {
        loadWithOptionsAndCallback(img, imageView, R.drawable.ls_class_placeholder_img_portrait, false, null);
    }

    /**
     * Shows a resource drawable with no URL; the target is built without one.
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
     * A zero placeholderId gives a null placeholder request instead of a resource request. A new
     * CreateSourceC is built on every call rather than kept in a field, and the target carries no
     * URL.
     */
    public void loadWithTransform(String url, ImageView imageView, int placeholderId) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView);
        BitmapRequest placeholder = placeholderId != 0 ? ResourceBitmapRequest.createResource(placeholderId) : null;
        imageLoader.display(url, imageViewTarget, placeholder, null, new CreateSourceC(), true, false, null);
    }

    //以模糊的方式加载
    public void loadWithBlurTransform(String url, ImageView imageView, int placeholderId) {
        // Same flow as loadWithTransform, but with the shared blurOptions factory.
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView);
        BitmapRequest placeholder = placeholderId != 0 ? ResourceBitmapRequest.createResource(placeholderId) : null;
        imageLoader.display(url, imageViewTarget, placeholder, null, blurOptions, true, false, null);
    }


    //notCachePermanently(标记为不永久缓存在本地)
    public void loadWithOptionsFull(String url, ImageView imageView, boolean fade, int placeholderId, boolean notCachePermanently, LoadCallback loadCallback) {
        // Core of most URL loads. defaultOptions is the factory, fade is given to the target, and
        // the placeholder and caching flag go to displayResource.
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, fade, url);
        imageLoader.displayResource(url, imageViewTarget, placeholderId, defaultOptions, false, notCachePermanently, loadCallback);
    }


    /**
     * There is no view: the result reaches bitmapCallback through BitmapCallbackTarget. No
     * placeholder, cropOptions, and no LoadCallback.
     */
    public void loadBitmap(String bookcoverurl, BitmapCallback bitmapCallback) {
        BitmapCallbackTarget imageViewTarget = new BitmapCallbackTarget(bitmapCallback);
        imageLoader.display(bookcoverurl, imageViewTarget, null, null, cropOptions, false, false, null);
    }

    /**
     * For an ImageTarget the caller built. It always uses the ls_head placeholder and headOptions.
     */
    public void loadIntoTarget(String url, ImageTarget target) {
        imageLoader.displayResource(url, target, R.drawable.ls_head, headOptions, false, false, null);
    }

    public void loadWithoutPlaceholder(String url, ImageView imageView) {
        loadWithOptionsAndCallback(url, imageView, 0, false, null);
    }

    public void cancelTarget(ImageTarget target) {
        imageLoader.removeTarget(target);
    }

    public void clearTarget(ImageTarget target) {
        imageLoader.registerTarget(target);
    }

    // The names below are the ones the screens call; each goes to one of the loads above.
    // A boolean after the view is the fade flag, a second boolean marks the image as not to be
    // cached permanently, and an int is the placeholder resource (0 for none).

    public void displayImage(String url, ImageView imageView) {
        loadWithOptionsFull(url, imageView, false, 0, false, null);
    }

    /**
     * Like the two-argument form, but placeholderId is shown while loading.
     */
    public void displayImage(String url, ImageView imageView, int placeholderId) {
        loadWithOptionsFull(url, imageView, false, placeholderId, false, null);
    }

    public void displayImage(String url, ImageView imageView, boolean fade) {
        loadWithOptionsFull(url, imageView, fade, 0, false, null);
    }

    public void displayImage(String url, ImageView imageView, boolean fade, boolean notCachePermanently) {
        loadWithOptionsFull(url, imageView, fade, 0, notCachePermanently, null);
    }

    public void displayImage(String url, ImageView imageView, int placeholderId, LoadCallback callback) {
        loadWithOptionsFull(url, imageView, false, placeholderId, false, callback);
    }

    public void displayImage(String url, ImageView imageView, int placeholderId, boolean fade, LoadCallback callback) {
        loadWithOptionsFull(url, imageView, fade, placeholderId, false, callback);
    }

    public void displayImage(String url, ImageView imageView, boolean fade, int placeholderId, LoadCallback callback) {
        loadWithOptionsFull(url, imageView, fade, placeholderId, false, callback);
    }

    /**
     * A target prepared by the caller (see prepareTarget) gets the head load.
     */
    public void displayImage(String url, ImageTarget target) {
        loadIntoTarget(url, target);
    }

    /**
     * A downloaded file handed on as its path (a lesson's page) is decoded from the file, not fetched;
     * a download the cache keeps encrypted is decoded as such (the loader's fifth flag).
     */
    public void loadImage(String url, ImageView imageView) {
        // isFile is false for directories and missing paths, so those take the URL route. null is
        // checked first because new File(null) throws.
        if (url != null && new File(url).isFile()) {
            loadWithOptions(url, imageView, false, AppBootstrap.storageManager.isEncryptedFile(url), defaultOptions);
            return;
        }
        displayImage(url, imageView);
    }

    public void loadImage(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void loadImage(String url, ImageView imageView, boolean fade) {
        displayImage(url, imageView, fade);
    }

    public void loadImage(String url, ImageView imageView, boolean fade, boolean notCachePermanently) {
        displayImage(url, imageView, fade, notCachePermanently);
    }

    /**
     * Reaches loadWithOptionsFull with no placeholder, no fade and permanent caching, and reports
     * to callback.
     */
    public void loadImage(String url, ImageView imageView, LoadCallback callback) {
        loadWithOptionsFull(url, imageView, false, 0, false, callback);
    }

    /**
     * Unlike the int-placeholder overloads, this goes through loadWithDrawable and so uses
     * cropOptions rather than defaultOptions.
     */
    public void loadImage(String url, ImageView imageView, Drawable placeholder) {
        loadWithDrawable(url, imageView, placeholder);
    }

    public void loadImage(String url, ImageView imageView, int placeholderId, LoadCallback callback) {
        displayImage(url, imageView, placeholderId, callback);
    }

    /**
     * Whether placeholderId or fade comes first, both overloads end in loadWithOptionsFull with
     * the same values.
     */
    public void loadImage(String url, ImageView imageView, int placeholderId, boolean fade, LoadCallback callback) {
        displayImage(url, imageView, placeholderId, fade, callback);
    }

    public void loadImage(String url, ImageView imageView, boolean fade, int placeholderId, LoadCallback callback) {
        loadWithOptionsCallback(url, imageView, fade, placeholderId, callback);
    }

    /**
     * A head image; the name shows over it while loading where the view can show text.
     */
    public void loadImage(String url, ImageView imageView, String name) {
        loadAvatar(url, imageView, name);
    }

    /**
     * The image is cached under key (a local path) rather than under its URL.
     */
    public void loadImage(String url, String key, ImageView imageView, LoadCallback callback) {
        loadWithKey(url, key, imageView, callback);
    }

    /**
     * Alias of loadBitmap; the image is delivered as a Bitmap, not put into a view.
     */
    public void loadImage(String url, BitmapCallback bitmapCallback) {
        loadBitmap(url, bitmapCallback);
    }

    public void display(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void display(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void display(String url, ImageView imageView, int placeholderId, boolean fade, LoadCallback callback) {
        displayImage(url, imageView, placeholderId, fade, callback);
    }

    public void load(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    /**
     * These plain aliases (displayImageSimple, setImageOnly and the two-argument showImage) all
     * reach loadWithOptionsFull with no placeholder, no fade, permanent caching and no callback.
     */
    public void displayImageSimple(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void setImageOnly(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void showImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void showImage(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void showImage(String url, ImageView imageView, boolean fade) {
        displayImage(url, imageView, fade);
    }

    /**
     * loadImageDirect, displayFileImage and displayThumbnail differ only by name. All go to the
     * fade and notCachePermanently form of displayImage, without loadImage's file-path check.
     */
    public void loadImageDirect(String url, ImageView imageView, boolean fade, boolean notCachePermanently) {
        displayImage(url, imageView, fade, notCachePermanently);
    }

    public void displayFileImage(String url, ImageView imageView, boolean fade, boolean notCachePermanently) {
        displayImage(url, imageView, fade, notCachePermanently);
    }

    public void displayThumbnail(String url, ImageView imageView, boolean fade, boolean notCachePermanently) {
        displayImage(url, imageView, fade, notCachePermanently);
    }

    /**
     * These placeholder aliases, down to loadImageWithPlaceholder, only show placeholderId. Words
     * such as default, fallback and error in their names get no separate handling.
     */
    public void displayImageWithDefault(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void displayImageWithFallback(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void displayImageWithPlaceholder(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void displayWithDefault(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void loadImageWithDefault(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    /**
     * The Drawable overload goes through loadWithDrawable, so it uses cropOptions, unlike the int
     * overload just above.
     */
    public void loadImageWithDefault(String url, ImageView imageView, Drawable placeholder) {
        loadWithDrawable(url, imageView, placeholder);
    }

    public void loadImageWithError(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void loadImageWithFallback(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderId, LoadCallback callback) {
        displayImage(url, imageView, placeholderId, callback);
    }

    /**
     * loadBackground and loadQrImage are plain placeholder loads through displayImage, with
     * defaultOptions.
     */
    public void loadBackground(String url, ImageView imageView, int placeholderId) {
        displayImage(url, imageView, placeholderId);
    }

    public void loadQrImage(String url, ImageView imageView, int placeholderId, LoadCallback callback) {
        displayImage(url, imageView, placeholderId, callback);
    }

    /**
     * This and the three methods after it all go through loadWithOptionsCallback to
     * loadWithOptionsFull, with every argument passed through unchanged.
     */
    public void loadImageWithCallback(String url, ImageView imageView, boolean fade, int placeholderId, LoadCallback callback) {
        loadWithOptionsCallback(url, imageView, fade, placeholderId, callback);
    }

    /**
     * Called with a null url by screens that only want the placeholder shown.
     */
    public void loadDefaultImage(String url, ImageView imageView, boolean fade, int placeholderId, LoadCallback callback) {
        loadWithOptionsCallback(url, imageView, fade, placeholderId, callback);
    }

    public void loadImageOrDefault(String url, ImageView imageView, boolean fade, int placeholderId, LoadCallback callback) {
        loadWithOptionsCallback(url, imageView, fade, placeholderId, callback);
    }

    public void showDefaultImage(String url, ImageView imageView, boolean fade, int placeholderId, LoadCallback callback) {
        loadWithOptionsCallback(url, imageView, fade, placeholderId, callback);
    }

    /**
     * Local-resource loads: the drawable alone, no URL.
     */
    public void displayResImage(ImageView imageView, int resourceId, boolean fade) {
        loadDrawableRes(imageView, resourceId, fade);
    }

    public void displayResource(ImageView imageView, int resourceId, boolean fade) {
        loadDrawableRes(imageView, resourceId, fade);
    }

    /**
     * This overload of loadDefaultImage takes no URL, unlike the five-argument one above, and only
     * shows resourceId.
     */
    public void loadDefaultImage(ImageView imageView, int resourceId, boolean fade) {
        loadDrawableRes(imageView, resourceId, fade);
    }

    public void showDefaultImage(ImageView imageView, int resourceId, boolean fade) {
        loadDrawableRes(imageView, resourceId, fade);
    }

    public void showPlaceholder(ImageView imageView, int resourceId, boolean fade) {
        loadDrawableRes(imageView, resourceId, fade);
    }

    /**
     * Files on the device: decoded straight from the path, without download.
     */
    public void displayLocalImage(String path, ImageView imageView) {
        // Same defaultOptions factory as URL loads, but through loadWithOptions, so there is no
        // placeholder. The path is not checked for existence.
        loadWithDefaultOptions(path, imageView, false);
    }

    public void displayLocalImage(String path, ImageView imageView, boolean fade) {
        loadWithDefaultOptions(path, imageView, fade);
    }

    public void displayLocalImage(String path, ImageView imageView, boolean fade, boolean notCachePermanently) {
        loadWithDefaultOptionsFlags(path, imageView, fade, notCachePermanently);
    }

    public void loadLocalImage(String path, ImageView imageView) {
        displayLocalImage(path, imageView);
    }

    /**
     * A video shows its first frame; Glide decodes it from the file or URL.
     */
    public void displayLocalVideo(String path, ImageView imageView, boolean fade, boolean notCachePermanently) {
        displayVideoFrame(path, imageView);
    }

    /**
     * An empty or null path returns without touching the view. Otherwise Glide, not the wrapped
     * loader, loads straight into the view with no placeholder or callback.
     */
    public void displayVideoFrame(String path, ImageView imageView) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        com.bumptech.glide.Glide.with(imageView.getContext()).load(path).into(imageView);
    }

    /**
     * Head images: the head factory with the default head as placeholder.
     */
    public void loadAvatar(String url, ImageView imageView) {
        // With no name this is a plain head load: ls_head placeholder and headOptions.
        loadHead(url, imageView);
    }

    public void loadAvatar(String url, ImageView imageView, LoadCallback callback) {
        loadHeadWithCallback(url, imageView, callback);
    }

    public void loadAvatar(String url, ImageView imageView, String name) {
        loadAvatar(url, imageView, name, null);
    }

    /**
     * A view that can show text gets the name over the head while it loads; others the plain head.
     */
    public void loadAvatar(String url, ImageView imageView, String name, LoadCallback callback) {
        // The text calls need a ColorFiltImageView. Even then, loadWithFallbackText drops the name
        // outside the portrait app.
        if (imageView instanceof ColorFiltImageView) {
            loadWithFallbackNameCallback(url, (ColorFiltImageView) imageView, name, callback);
        } else {
            loadHeadWithCallback(url, imageView, callback);
        }
    }

    /**
     * loadPhoto, loadAvatarPlaceholder, showAvatar, showPhoto and the three-argument displayAvatar
     * all end in loadAvatar with the name. loadAvatarPlaceholder adds no placeholder of its own.
     */
    public void loadPhoto(String url, ImageView imageView, String name, LoadCallback callback) {
        loadAvatar(url, imageView, name, callback);
    }

    public void loadAvatarPlaceholder(String url, ImageView imageView, String name) {
        loadAvatar(url, imageView, name);
    }

    public void showAvatar(String url, ImageView imageView, String name) {
        loadAvatar(url, imageView, name);
    }

    public void showPhoto(String url, ImageView imageView, String name) {
        loadAvatar(url, imageView, name);
    }

    /**
     * The name-less head aliases (displayAvatar, displayUserAvatar, loadUserPhoto) are loadHead:
     * ls_head placeholder, headOptions, no callback.
     */
    public void displayAvatar(String url, ImageView imageView) {
        loadHead(url, imageView);
    }

    public void displayAvatar(String url, ImageView imageView, String name) {
        loadAvatar(url, imageView, name);
    }

    /**
     * decodeInMainThread fills the fifth displayResource argument, which every other
     * displayResource call in this class sets to false. Fade goes to the target.
     */
    public void displayAvatar(String url, ImageView imageView, boolean decodeInMainThread, boolean fade) {
        ImageViewTarget imageViewTarget = new ImageViewTarget(imageView, fade, url);
        imageLoader.displayResource(url, imageViewTarget, R.drawable.ls_head, headOptions, decodeInMainThread, false, null);
    }

    public void displayUserAvatar(String url, ImageView imageView) {
        loadHead(url, imageView);
    }

    public void loadUserPhoto(String url, ImageView imageView) {
        loadHead(url, imageView);
    }

    /**
     * The head of a user known by id: the default shows until the user's photo is found.
     */
    public void displayUserHead(String userId, ImageView imageView, int placeholderId) {
        // The placeholder is set at once, before the lookup starts; a zero id leaves whatever the
        // view already shows. The lookup goes to the app runtime's imageLoaderImpl, not the
        // wrapped loader.
        if (placeholderId != 0) {
            imageView.setImageResource(placeholderId);
        }
        AppBootstrap.appRuntime.imageLoaderImpl.loadUserHead(userId, imageView);
    }

    /**
     * The ls_group_avatar placeholder through loadWithOptionsAndCallback, so with headOptions.
     */
    public void displayGroupAvatar(String url, ImageView imageView) {
        loadHeadWithPlaceholder(url, imageView, R.drawable.ls_group_avatar);
    }

    /**
     * Folder and courseware-group covers; the flag picks the placeholder of the compact/dialog
     * style (see loadFolderDialogCover and loadFolderCover).
     */
    public void displayFolderCover(String url, ImageView imageView, boolean isFolderDialog) {
        loadFolderDialogCover(url, imageView, isFolderDialog);
    }

    /**
     * The snapshot and image names here are loadFolder, the non-dialog folder cover.
     */
    public void displayFolderSnapshot(String url, ImageView imageView) {
        loadFolder(url, imageView);
    }

    public void loadFolderSnapshot(String url, ImageView imageView) {
        loadFolder(url, imageView);
    }

    public void loadFolderImage(String url, ImageView imageView) {
        loadFolder(url, imageView);
    }

    public void loadImageWithMode(String url, ImageView imageView, boolean isFolderDialog) {
        loadFolderDialogCover(url, imageView, isFolderDialog);
    }

    /**
     * The two-argument group and courseware names all go to loadCourseware, whose first-mode
     * placeholder is img_cover_coursewaregroup_phone. loadPlaceholder below is one of them and
     * loads the URL as well.
     */
    public void displayGroupCover(String url, ImageView imageView) {
        loadCourseware(url, imageView);
    }

    public void displayGroupSnapshot(String url, ImageView imageView) {
        loadCourseware(url, imageView);
    }

    public void loadCoursewareCover(String url, ImageView imageView) {
        loadCourseware(url, imageView);
    }

    public void loadCoursewareGroupCover(String url, ImageView imageView) {
        loadCourseware(url, imageView);
    }

    public void loadGroupCover(String url, ImageView imageView) {
        loadCourseware(url, imageView);
    }

    public void loadGroupImage(String url, ImageView imageView) {
        loadCourseware(url, imageView);
    }

    public void loadPlaceholder(String url, ImageView imageView) {
        loadCourseware(url, imageView);
    }

    /**
     * With the dialog flag, the group names go to loadFolderCover. When isFolderDialog is false
     * its placeholders and options equal loadCourseware's; when true, the first mode gets
     * img_cover_folder_dialog.
     */
    public void displayGroupImage(String url, ImageView imageView, boolean isFolderDialog) {
        loadFolderCover(url, imageView, isFolderDialog);
    }

    public void loadGroupCover(String url, ImageView imageView, boolean isFolderDialog) {
        loadFolderCover(url, imageView, isFolderDialog);
    }

    public void loadGroupImage(String url, ImageView imageView, boolean isFolderDialog) {
        loadFolderCover(url, imageView, isFolderDialog);
    }

    /**
     * An empty or null url skips loadCover, which would call contains on it, and uses
     * loadCoverDefaultWide instead. In the first mode both show ls_book_default. In the other mode
     * an empty cover shows ls_book_default_19_9_portrait, while a real URL gets
     * ls_book_default_portrait as its placeholder.
     */
    public void loadCoverImage(String url, ImageView imageView, boolean fade) {
        if (TextUtils.isEmpty(url)) {
            loadCoverDefaultWide(url, imageView, fade);
            return;
        }
        loadCover(url, imageView, fade);
    }

    /**
     * cache false marks the image as not to be kept permanently.
     */
    public void loadUrlImage(String url, ImageView imageView, boolean cache, boolean fade) {
        // No placeholder; defaultOptions, with fade on the target.
        loadWithOptionsFull(url, imageView, fade, 0, !cache, null);
    }

    /**
     * Same inversion of cache, but through coverOptions with no placeholder.
     */
    public void loadUrlCover(String url, ImageView imageView, boolean cache, boolean fade) {
        loadCoverOptionsFull(url, imageView, fade, 0, !cache, null);
    }

    /**
     * After an upload under the same URL: the cache is bypassed.
     */
    public void refreshImage(String url, ImageView imageView) {
        loadFresh(url, imageView, false);
    }

    /**
     * No fade; url must still be non-null for loadCover's contains check.
     */
    public void loadCover(String url, ImageView imageView) {
        loadCover(url, imageView, false);
    }

    /**
     * The non-dialog placeholder of loadFolderCover.
     */
    public void loadFolderCover(String url, ImageView imageView) {
        loadFolderCover(url, imageView, false);
    }

    /**
     * Unlike the two-argument loadHead, this passes the name on through loadAvatar, so a
     * ColorFiltImageView can show it while loading.
     */
    public void loadHead(String url, ImageView imageView, String name) {
        loadAvatar(url, imageView, name);
    }

    /**
     * Registers the target before its URL is known, so an older load into the same view stops.
     */
    public void prepareTarget(ImageTarget target) {
        imageLoader.registerTarget(target);
    }
}
