package com.quanevan.tyty.inst.Utils;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;

import java.util.List;

import app.doodle.DoodleSession;
import callback.IndexedCallback;
import callback.ValueCallback2;

/**
 * The pickers of the publish and attachment forms: photos from the album with a count and size
 * limit, one photo, a video recorded with the camera or picked from the album.
 */
public class MediaPickerUtils {

    /**
     * Up to maxCount photos, counting the existing ones already held; a photo larger than
     * limitSizeMb is refused with limitMessage.
     */
    public static void pickImages(Context context, int maxCount, int existing, int limitSizeMb, String limitMessage, ValueCallback2<List<String>> callback) {
        MediaSelector.Options options = MediaSelector.defaultParameter();
        options.maxCount = maxCount;
        options.existingCount = existing;
        options.limitSizeMb = limitSizeMb;
        options.limitMessage = limitMessage;
        MediaSelector.getInstance().setOptions(options).pickImages(context, callback);
    }

    public static void pickImagesDirect(Context context, int maxCount, int existing, int limitSizeMb, String limitMessage, ValueCallback2<List<String>> callback) {
        pickImages(context, maxCount, existing, limitSizeMb, limitMessage, callback);
    }

    /** One photo of at most limitSizeMb. */
    public static void pickImageWithSizeLimit(Context context, int limitSizeMb, ValueCallback2<String> callback) {
        MediaSelector.Options options = MediaSelector.defaultOptions();
        options.limitSizeMb = limitSizeMb;
        MediaSelector.getInstance().setOptions(options).pickImage(context, callback);
    }

    /** A photo taken with the camera; its size is not checked against limitSizeMb. */
    public static void captureImage(Context context, int limitSizeMb, ValueCallback2<String> callback) {
        MediaSelector.getInstance().takePhoto(context, callback);
    }

    /** A photo (CameraActivity.MODE_PHOTO) or a video (MODE_VIDEO) taken with the camera. */
    public static void takePhoto(Context context, int mode, ValueCallback2<String> callback) {
        CameraActivity.start(context, mode, CameraActivity.getMaxDuration(), null, null, callback);
    }

    /** A video recorded with the camera. */
    public static void recordVideo(Context context, ValueCallback2<String> callback) {
        CameraActivity.startRecord((BaseActivity) context, CameraActivity.getRecordQuality(), CameraActivity.getMaxDuration(), callback);
    }

    public static void takePhotoDefault(Context context, ValueCallback2<String> callback) {
        recordVideo(context, callback);
    }

    /** A video picked from the album. */
    public static void pickVideo(Context context, ValueCallback2<String> callback) {
        MediaSelector.getInstance().pickVideo(context, callback);
    }

    public static void pickCameraPhoto(Context context, ValueCallback2<String> callback) {
        pickVideo(context, callback);
    }

    public static void pickCameraPhotoDirect(Context context, ValueCallback2<String> callback) {
        pickVideo(context, callback);
    }

    /** A drawing on a blank board; the callback hears the result code and the saved drawing. */
    public static void openDrawingBoard(Context context, IndexedCallback<DoodleSession> callback) {
        DrawingBoardActivity.start(context, new DoodleSession(null, null), callback);
    }
}
