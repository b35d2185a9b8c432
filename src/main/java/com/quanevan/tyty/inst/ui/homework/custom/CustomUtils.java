package com.quanevan.tyty.inst.ui.homework.custom;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import callback.PairCallback;
import app.eldalin.EldaLin;
import app.download3.DownloadResult;
import app.download.ProgressUpdater;
import download2.ResultCallback;
import app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the homework custom screens: view sizing, file caching, image loading,
 * content type checks, opening content and downloads.
 */
public class CustomUtils {

    /**
     * 计算带padding的view的宽高
     *
     * @param layoutParams     LayoutParams
     * @param viewWidth      view的总宽度
     * @param viewHeight     view的总高度
     * @param contentWidth   内容宽度
     * @param contentHeight  内容高度
     * @param horizontalPadding view的水平padding
     * @param verticalPadding   view的竖直padding
     * @return LayoutParams
     */
    public static ViewGroup.LayoutParams fitSizeWithPadding(ViewGroup.LayoutParams layoutParams, int viewWidth, int viewHeight,
                                                            int contentWidth, int contentHeight, int horizontalPadding, int verticalPadding) {
        try {
            layoutParams.width = viewWidth;
            // The content ratio is applied to the width inside the padding, then the padding is
            // added back. For example, viewWidth 500, padding 10 and content 400x300 give 480 *
            // 0.75 + 20 = 380.
            layoutParams.height = (int) ((viewWidth - 2 * horizontalPadding) * (float) contentHeight / contentWidth) +
                    2 * horizontalPadding;
            // If the width-based height is taller than the view, height is fixed to viewHeight and
            // width is derived the same way, using verticalPadding instead.
            if (layoutParams.height > viewHeight) {
                layoutParams.height = viewHeight;
                layoutParams.width = (int) ((viewHeight - 2 * verticalPadding) * (float) contentWidth / contentHeight) +
                        2 * verticalPadding;
            }
        } catch (Exception e) {
            // 默认宽度
            layoutParams.width = viewWidth;
            layoutParams.height = contentHeight;
            Log.e("CustomUtils", "checkLength error:" + e.getMessage());
        }

        return layoutParams;
    }

    /**
     * 计算保持宽高比的view的宽高
     *
     * @param layoutParams     LayoutParams
     * @param viewWidth      view的总宽度
     * @param viewHeight     view的总高度
     * @param contentWidth   内容宽度
     * @param contentHeight  内容高度
     * @return LayoutParams
     */
    public static ViewGroup.LayoutParams fitSizeKeepRatio(ViewGroup.LayoutParams layoutParams, int viewWidth,
                                                          int viewHeight, int contentWidth, int contentHeight) {
        try {
            layoutParams.width = viewWidth;
            // The cast to float keeps the ratio from truncating, since 300 / 400 in int would be
            // 0. For example, viewWidth 600 and content 1600x900 give height 337. With viewHeight
            // 300 this becomes 300x533.
            layoutParams.height = (int) (viewWidth * (float) contentHeight / contentWidth);
            if (layoutParams.height > viewHeight) {
                layoutParams.height = viewHeight;
                layoutParams.width = (int) (viewHeight * (float) contentWidth / contentHeight);
            }
        } catch (Exception e) {
            // 默认宽度
            layoutParams.width = viewWidth;
            layoutParams.height = contentHeight;
            Log.e("CustomUtils", "checkLength error:" + e.getMessage());
        }

        return layoutParams;
    }

    /**
     * 等待view布局完成
     *
     * @param layoutParams LayoutParams
     * @param view         view
     * @param listener     布局完成监听器
     */
    public static void waitForLayout(final ViewGroup.LayoutParams layoutParams,
                                     final View view, final BooleanFinishListener listener) {
        // Re-posts itself every 100 ms until the view's real size equals exactly the requested
        // width and height, or a layout pass has finished with no further layout pending. The
        // listener is only ever called with true.
        if ((view.getWidth() == layoutParams.width && view.getHeight() == layoutParams.height)
                || (view.isLaidOut() && !view.isLayoutRequested())) {
            listener.onFinish(true);
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitForLayout(layoutParams, view, listener);
                }
            }, 100);
        }
    }


    /**
     * Copies the file into the app cache dir under its own file name, then runs
     * EldaLin.reverseFile on the copy. Files with the same name from different folders share
     * one cache entry.
     */
    private static String copyToLocal(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        String fileName = FileUtils.getFileName(filePath);
        // Plain string concatenation, so cacheDir must already end with a path separator.
        String outputPath = AppBootstrap.appRuntime.cacheDir + fileName;
        // 若文件已存在，则直接返回
        if (new File(outputPath).exists()) {
            return outputPath;
        }

        try {
            FileUtils.copyFile(filePath, outputPath);

        } catch (IOException e) {
            Log.i("CustomUtils", "拷贝文件出错");
            e.printStackTrace();
            new File(outputPath).delete();
            return null;
        }

        EldaLin.reverseFile(outputPath);

        return outputPath;
    }


    /**
     * 加载图片
     *
     * @param url       图片地址
     * @param view      ImageView
     * @param cache     是否缓存
     */
    private static void loadImage(String url, ImageView view, boolean cache) {
        // The cache flag only affects URLs. Local paths always go through loadImage without it.
        if (FileUtils.isUrl(url)) {
            AppBootstrap.contentObserver.loadUrlImage(url, view, cache, false);
        } else {
            AppBootstrap.contentObserver.loadImage(url, view);
        }
    }

    /**
     * 加载教材封面图片
     *
     * @param url   图片地址
     * @param view  ImageView
     */
    private static void loadBookCover(String url, ImageView view, boolean cache) {
        // Only local paths get the ls_book_default fallback image. URLs are loaded without a
        // default.
        if (FileUtils.isUrl(url)) {
            AppBootstrap.contentObserver.loadUrlCover(url, view, cache, false);
        } else {
            AppBootstrap.contentObserver.loadImageWithDefault(url, view, R.drawable.ls_book_default);
        }
    }

    /**
     * 加载教材封面图片
     *
     * @param url              图片地址
     * @param view             ImageView
     * @param resDefaultCoverId 默认图片资源id
     */
    private static void loadBookCoverWithDefault(String url, ImageView view, boolean cache, @DrawableRes int resDefaultCoverId) {
        // resDefaultCoverId only applies to local paths, not URLs.
        if (FileUtils.isUrl(url)) {
            AppBootstrap.contentObserver.loadUrlCover(url, view, cache, false);
        } else {
            AppBootstrap.contentObserver.loadImageWithDefault(url, view, resDefaultCoverId);
        }
    }

    /**
     * Returns the first item of fileType on the page. It never returns null: an out-of-range
     * index, null items or no match all give an empty SPageItem. content must be non-null, and a
     * negative pageIndex makes get throw.
     */
    public static SPageItem findItemOfType(SAgcContent content, int pageIndex, eFileType fileType) {

        List<SContentPage> pages = content.pages;
        if (pages == null || pages.size() < pageIndex + 1) {
            return new SPageItem();
        }

        ArrayList<SPageItem> items = content.pages.get(pageIndex).items;
        if (items != null) {
            for (SPageItem item : items) {
                if (fileType == item.fileType) {
                    return item;
                }
            }
        }

        return new SPageItem();
    }

    public static boolean hasAudioPage(SContentPage page) {
        // Null, empty or item-less pages count as having no audio.
        if (page != null && page.items != null && page.items.size() > 0) {
            for (SPageItem item : page.items) {
                if (item.fileType == eFileType.PageAudio) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only for a non-empty page whose every item is PageAudio. An empty page is false, not
     * vacuously true.
     */
    public static boolean isAudioOnlyPage(SContentPage page) {
        if (page != null && page.items != null && page.items.size() > 0) {
            for (SPageItem item : page.items) {
                if (item.fileType != eFileType.PageAudio) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public static boolean hasAudioContent(SAgcContent content) {
        if (content != null) {
            boolean isPageAudio = false;
            if (content.pages != null && content.pages.size() > 0) {
                isPageAudio = isAudioOnlyPage(content.pages.get(0));
            }

            // && binds tighter than ||, so this is (agcAudio with a non-empty audioUrl) or (first
            // page is audio-only). Later pages are never checked.
            if (content.agcAudio != null && !TextUtils.isEmpty(content.agcAudio.audioUrl) || isPageAudio) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the first item of each page. A video in a later slot is not counted.
     */
    public static boolean hasVideoPage(SAgcContent content) {
        if (content.pages != null) {
            for (SContentPage page : content.pages) {
                if (page.items != null && page.items.size() > 0) {
                    if (page.items.get(0).fileType == eFileType.PageVideo) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void openContent(BaseActivity activity, String path, boolean cipher, boolean showReport) {
        // Local paths take the same open call whether or not they are ciphered. Only URLs branch
        // further.
        if (!FileUtils.isUrl(path) && cipher) {
            AppBootstrap.appRuntime.deviceMetrics.openNativePage(activity, path, "");

        } else if (FileUtils.isUrl(path)) {
            // URLs open in the web viewer; on isProduct17 with an empty title, otherwise with
            // none.
            if (AppBootstrap.isProduct17()) {
                AppBootstrap.appRuntime.deviceMetrics.openWebPage(activity, path, "");
            } else {
                AppBootstrap.appRuntime.deviceMetrics.openWebPage(activity, path, null);
            }
        } else {
            AppBootstrap.appRuntime.deviceMetrics.openNativePage(activity, path, "");
        }
    }

    static String cacheFile(final String filePath) {
        return copyToLocal(filePath);
    }

    /**
     * 加载图片（缓存）
     *
     * @param url       图片地址
     * @param view      ImageView
     */
    public static void loadImageCached(final String url,final ImageView view) {
        loadImage(url, view, true);
    }

    /**
     * 加载图片（无缓存）
     *
     * @param url       图片地址
     * @param view      ImageView
     */
    public static void loadImageUncached(final String url, final ImageView view) {
        loadImage(url, view, false);
    }

    /**
     * 加载教材封面图片（缓存）
     *
     * @param url   图片地址
     * @param view  ImageView
     */
    public static void loadBookCoverCached(final String url, final ImageView view) {
        loadBookCover(url, view, true);
    }

    public static void loadBookCoverDefault(final String url, final ImageView view, @DrawableRes int resDefaultCoverId) {
        loadBookCoverWithDefault(url, view, true, resDefaultCoverId);
    }

    /**
     * 加载教材封面图片（无缓存）
     *
     * @param url       图片地址
     * @param view      ImageView
     */
    public static void loadBookCoverUncached(final String url, final ImageView view) {
        loadBookCover(url, view, false);
    }


    /**
     * 下载文件
     *
     * @param path     路径
     * @param callback 回调
     *                 第一个参数，下载成功与否
     *                 第二个参数，下载文件对应的本地路径
     */
    public static void downloadFile(final String path, final PairCallback<Boolean, String> callback) {
        downloadFileWithCallback(path, null, callback);
    }

    public static void downloadFileWithCallback(final String path, ProgressUpdater progressUpdater, final PairCallback<Boolean, String> callback) {
        AppBootstrap.storageManager.download(path, eDownloadQuene.priority, null,progressUpdater, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                // On failure the result is not read, and the callback gets a null path.
                if (success) {
                    callback.onResult(true, result.path);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * 下载文件，加密的文件先拷贝到本地
     *
     * @param path     路径
     * @param callback 回调
     *                 第一个参数，下载成功与否
     *                 第二个参数，下载文件对应的本地路径
     */
    public static void downloadFileResolved(final String path, final PairCallback<Boolean, String> callback) {
        AppBootstrap.storageManager.download(path, eDownloadQuene.priority, null , null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                // Encrypted downloads are returned as the cache copy made by cacheFile, and a copy
                // that fails counts as a failed download. Other results are returned at their
                // downloaded path.
                String localPath = result.encrypted ? cacheFile(result.path) : result.path;
                callback.onResult(success && localPath != null, localPath);
            }
        });

    }

    public static void openContentSimple(BaseActivity activity, String path, boolean showReport) {
        openContent(activity, path, showReport, false);
    }

    // The helpers above under the names the task pages use.
    public static void loadImage(final String url, final ImageView view) {
        loadImageUncached(url, view);
    }








    /**
     * A page with no items at all: nothing was put on it yet.
     */
    public static boolean isBlankPage(SContentPage page) {
        return page == null || page.items == null || page.items.isEmpty();
    }

}
