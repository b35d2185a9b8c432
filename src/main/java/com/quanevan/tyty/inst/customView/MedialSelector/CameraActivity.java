package com.quanevan.tyty.inst.customView.MedialSelector;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;

import java.io.File;

import callback.ValueCallback2;

/**
 * Takes one photo or one video with the device's camera app and hands back the file's path.
 * Opened through the static starters below; the result extra "path" holds the file. Closes with
 * RESULT_CANCELED when there is no camera app or nothing was taken.
 */
public class CameraActivity extends BaseActivity {

    public static final int MODE_PHOTO = 1;
    public static final int MODE_VIDEO = 2;

    /** High quality, as MediaStore.EXTRA_VIDEO_QUALITY takes it. */
    private static final int RECORD_QUALITY = 1;
    private static final int MIN_VIDEO_SECONDS = 1;
    private static final int MAX_VIDEO_SECONDS = 300;
    private static final int MAX_PHOTO_COUNT = 9;
    private static final int MAX_VIDEO_COUNT = 1;
    /** Largest file the selectors take, in MB. */
    private static final int DEFAULT_LIMIT_SIZE_MB = 500;

    private static final String KEY_MODE = "mode";
    private static final String KEY_MAX_SECONDS = "maxSeconds";
    private static final String KEY_MIN_SECONDS = "minSeconds";
    private static final String KEY_QUALITY = "quality";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TIPS = "tips";
    private static final String KEY_SAVE_TO = "saveTo";
    public static final String KEY_PATH = "path";

    private File outputFile;

    public static int getMaxPhotoCount() {
        return MAX_PHOTO_COUNT;
    }

    public static int getMaxVideoCount() {
        return MAX_VIDEO_COUNT;
    }

    public static int getMaxDuration() {
        return MAX_VIDEO_SECONDS;
    }

    public static int getMaxDurationSeconds() {
        return MAX_VIDEO_SECONDS;
    }

    public static int getMaxVideoSeconds() {
        return MAX_VIDEO_SECONDS;
    }

    public static int getMaxVideoDuration() {
        return MAX_VIDEO_SECONDS;
    }

    public static int getMinVideoDuration() {
        return MIN_VIDEO_SECONDS;
    }

    public static int getRecordQuality() {
        return RECORD_QUALITY;
    }

    public static int getRecordType() {
        return RECORD_QUALITY;
    }

    public static int getDefaultLimitSize() {
        return DEFAULT_LIMIT_SIZE_MB;
    }

    /** The shortest video a capture takes, in seconds. */
    public static int captureOption() {
        return MIN_VIDEO_SECONDS;
    }

    /** The longest video a capture takes, in seconds. */
    public static int videoOption() {
        return MAX_VIDEO_SECONDS;
    }

    public static int videoCaptureMode() {
        return MODE_VIDEO;
    }

    /** Records a video of at most maxSeconds in the given quality. */
    public static void startRecord(BaseActivity activity, int quality, int maxSeconds, ValueCallback2<String> callback) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(KEY_MODE, MODE_VIDEO);
        intent.putExtra(KEY_QUALITY, quality);
        intent.putExtra(KEY_MAX_SECONDS, maxSeconds);
        launch(activity, intent, callback);
    }

    /** Records a video of minSeconds to maxSeconds. */
    public static void startCapture(BaseActivity activity, int minSeconds, int maxSeconds, ValueCallback2<String> callback) {
        startCaptureWithTitle(activity, minSeconds, maxSeconds, null, null, callback);
    }

    /** Records a video for the question questionLinkId, with title shown while recording. */
    public static void startCaptureWithTitle(BaseActivity activity, int minSeconds, int maxSeconds, String title, String questionLinkId, ValueCallback2<String> callback) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(KEY_MODE, MODE_VIDEO);
        intent.putExtra(KEY_MAX_SECONDS, maxSeconds);
        intent.putExtra(KEY_MIN_SECONDS, minSeconds);
        intent.putExtra(KEY_TITLE, title);
        launch(activity, intent, callback);
    }

    /** Takes a photo or a video (mode) into saveTo, or into the cache when saveTo is empty. */
    public static void start(Context context, int mode, int maxSeconds, String tips, String saveTo, ValueCallback2<String> callback) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_MAX_SECONDS, maxSeconds);
        intent.putExtra(KEY_TIPS, tips);
        intent.putExtra(KEY_SAVE_TO, saveTo);
        launch((BaseActivity) context, intent, callback);
    }

    /** Takes a photo or a video (mediaType) with a title and tips. */
    public static void startForResult(Context context, int requestCode, int mediaType, String title, String tips, ValueCallback2<String> callback) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(KEY_MODE, mediaType);
        intent.putExtra(KEY_MAX_SECONDS, MAX_VIDEO_SECONDS);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TIPS, tips);
        launch((BaseActivity) context, intent, callback);
    }

    private static void launch(BaseActivity activity, Intent intent, final ValueCallback2<String> callback) {
        activity.startActivityWithCallback(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK && data != null && callback != null) {
                callback.onValue(data.getStringExtra(KEY_PATH));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean video = getIntent().getIntExtra(KEY_MODE, MODE_VIDEO) != MODE_PHOTO;
        String saveTo = getIntent().getStringExtra(KEY_SAVE_TO);
        outputFile = !TextUtils.isEmpty(saveTo) ? new File(saveTo)
                : new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent capture = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        if (video) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(KEY_MAX_SECONDS, MAX_VIDEO_SECONDS));
            capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, getIntent().getIntExtra(KEY_QUALITY, RECORD_QUALITY));
        }
        if (capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityWithCallback(capture, (resultCode, data) -> {
            if (resultCode == RESULT_OK && outputFile.exists() && outputFile.length() > 0 && isLongEnough()) {
                setResult(RESULT_OK, new Intent().putExtra(KEY_PATH, outputFile.getAbsolutePath()));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
    }

    private boolean isLongEnough() {
        int minSeconds = getIntent().getIntExtra(KEY_MIN_SECONDS, 0);
        if (minSeconds <= 0) {
            return true;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(outputFile.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null || Long.parseLong(duration) >= minSeconds * 1000L;
        } catch (RuntimeException e) {
            return true;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
