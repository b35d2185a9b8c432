/*
 * Full-screen viewer that shows a photo with a layer image over it, or a video cover that opens
 * the video when tapped. launch packs the two URLs into a JSON extra and starts the activity with
 * a result callback. onCreate reads the extra both as a photo parameter and as a video parameter,
 * and the photo one wins when both are non-null. Local paths go to displayLocalImage, while remote
 * URLs go to displayImage with a default drawable.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.CommonTools;
import com.quanevan.tyty.inst.R;

import app.download3.DownloadResult;

import app.util.FileUtils;

import app.widget.ImageLoader;

import download2.ResultCallback;

import tracking.ClickTracker;

import resource.SkinUtils;

public class ShowMixturePhotoActivity extends BaseActivity {
    private ImageView photoView;
    private ImageView layerView;

    /**
     * Serialized into the intent as JSON by launch and read back by class in onCreate.
     */
    private static class PhotoPageParam {
        public String photoUrl;
        public String layerUrl;

        public PhotoPageParam(String photoUrl, String layerUrl) {
            this.photoUrl = photoUrl;
            this.layerUrl = layerUrl;
        }
    }

    /**
     * Read from the intent's JSON extra in onCreate; its cover is shown in the layer view.
     */
    private static class VideoPageParam {
        public String videoUrl;
        public String coverUrl;
    }

    /**
     * The result comes back through the callback handed to startActivityWithCallback.
     */
    public static void launch(BaseActivity act, String photoUrl, String layerUrl, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(act, ShowMixturePhotoActivity.class);
        PhotoPageParam param = new PhotoPageParam(photoUrl, layerUrl);
        CommonTools.putJsonExtra(intent, param);
        act.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_showmixturephoto);

        photoView = (ImageView) findView2(R.id.showmixtruephoto_photo);
        layerView = (ImageView) findView2(R.id.showmixtruephoto_layer);

        ImageView backView = (ImageView) findView2(R.id.showmixtruephoto_back);
        SkinUtils.setImageResource(backView, R.drawable.ls_new_style_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ShowMixturePhotoActivity.this.finish();
            }
        });

        // Both parses run on the same extra; only one branch below is taken.
        final PhotoPageParam param = CommonTools.getJsonExtraByClass(getIntent(), PhotoPageParam.class);
        final VideoPageParam param2 = CommonTools.getJsonExtraByClass(getIntent(), VideoPageParam.class);

        if (param != null) {
            showPhotos(param);
        } else if (param2 != null) {
            showVideoCover(param2);
        }
    }

    /**
     * Each URL is handled on its own; a null remote URL is skipped, and that view keeps what the
     * layout gives it.
     */
    private void showPhotos(final PhotoPageParam param) {
        if (FileUtils.isLocalFile(param.photoUrl)) {
            AppGlobals.contentObserver.displayLocalImage(param.photoUrl, photoView, true);
        } else if (param.photoUrl != null) {
            AppGlobals.contentObserver.displayImage(param.photoUrl, photoView, R.drawable.ls_book_default);
        }
        if (FileUtils.isLocalFile(param.layerUrl)) {
            AppGlobals.contentObserver.displayLocalImage(param.layerUrl, layerView, true);
        } else if (param.layerUrl != null) {
            AppGlobals.contentObserver.displayImage(param.layerUrl, layerView, R.drawable.ls_book_default);
        }
    }

    /**
     * A cover URL is preferred. Without one, a local video file is loaded as the image, and a
     * remote video leaves the view empty with only a log line.
     */
    private void showVideoCover(final VideoPageParam param) {
        if (param.coverUrl != null) {
            if (FileUtils.isLocalFile(param.coverUrl)) {
                AppGlobals.contentObserver.displayLocalImage(param.coverUrl, layerView, true);
            } else if (param.coverUrl != null) {
                AppGlobals.contentObserver.displayImage(param.coverUrl, layerView, R.drawable.ls_book_default);
            }
        } else {
            if (FileUtils.isLocalFile(param.videoUrl)) {
                new ImageLoader().loadImage(layerView, param.videoUrl, R.drawable.ls_book_default, null);
            } else {
                Log.i("ShowMixture", "未获取到网络视频缩略图");
            }
        }

        // 播放视频
        layerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openVideo(param.videoUrl);
            }
        });
    }

    /**
     * A local path plays at once. For a remote URL the cache state is read before the download
     * starts: if it was not cached, the URL is handed to an external viewer right away. The
     * download always runs, but its result plays only if the file was already cached and the host
     * activity still exists.
     */
    private void openVideo(String videoPath) {
        if (FileUtils.isLocalFile(videoPath)) {
            playVideo(videoPath);
            return;
        }

        if (!TextUtils.isEmpty(videoPath)) {
            final boolean cached = AppGlobals.storageManager.isCached(videoPath);

            if (!cached) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(videoPath);
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);

                intent.setData(uri);
            }

            AppGlobals.storageManager.download(videoPath, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
                @Override
                public void onResult(boolean b, DownloadResult result) {
                    if (b && cached && getHostActivity() != null) {
                        String path = result.path;
                        playVideo(path);
                    }
                }
            });
        }
    }

    /**
     * The file is opened with ACTION_VIEW as video/mp4; startActivity throws
     * ActivityNotFoundException if no app handles that type.
     */
    private void playVideo(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(path);

        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }
}
