package com.quanevan.tyty.inst.customView.MedialSelector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.crop.CropIntentBuilder;

import java.io.File;
import java.util.UUID;

import app.util.FileUtils;
import callback.IndexedCallback;

/**
 * Crops a photo before it is used (a page of homework, a board background): opens the app's crop
 * screen on the photo, free-style, and hands back the result code with the path of the cropped copy
 * (a new file in the storage folder). A crop that ends without an output keeps the original path; a
 * cancelled one gives null. Screens reach the starter as Companion, starter or cropper.
 */
public class SmartCropImageActivity {

    public static final Starter Companion = new Starter();
    public static final Starter starter = Companion;
    public static final Starter cropper = Companion;

    public static class Starter {

        public void start(BaseActivity activity, String path, IndexedCallback<String> callback) {
            startCrop(activity.getHostActivity2(), path, callback);
        }

        public void start(ActivityResultDispatcher dispatcher, String path, IndexedCallback<String> callback) {
            startCrop(dispatcher, path, callback);
        }

        public void startCrop(BaseActivity activity, String path, IndexedCallback<String> callback) {
            startCrop(activity.getHostActivity2(), path, callback);
        }

        public void startCrop(ActivityResultDispatcher dispatcher, String path, IndexedCallback<String> callback) {
            if (path == null) {
                if (callback != null) {
                    callback.onResult(Activity.RESULT_CANCELED, null);
                }
                return;
            }
            String ext = "";
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot > path.lastIndexOf('/')) {
                ext = path.substring(dot);
            }
            File output = new File(AppBootstrap.appRuntime.recordDir, UUID.randomUUID().toString() + ext);
            CropIntentBuilder builder = CropIntentBuilder.of(Uri.fromFile(new File(path)), Uri.fromFile(output));
            CropIntentBuilder.CropOptions options = new CropIntentBuilder.CropOptions();
            options.setFreeStyleCrop(true);
            options.setHideBottomControls(false);
            builder.withOptions(options);
            builder.start(dispatcher, (resultCode, data) -> {
                if (callback != null) {
                    callback.onResult(resultCode, croppedPath(dispatcher.getActivity(), resultCode, data, path));
                }
            });
        }

        private static String croppedPath(Activity activity, int resultCode, Intent data, String original) {
            if (resultCode == Activity.RESULT_CANCELED) {
                return null;
            }
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getParcelableExtra("2.2.0-native.OutputUri");
                if (uri != null) {
                    return FileUtils.getPathFromUri(activity, uri);
                }
            }
            return original;
        }
    }
}
