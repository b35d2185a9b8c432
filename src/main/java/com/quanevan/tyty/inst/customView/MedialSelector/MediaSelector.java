package com.quanevan.tyty.inst.customView.MedialSelector;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.ValueCallback2;

/**
 * Picks photos, videos or audio from the device, or takes them with the camera, and hands back
 * local file paths. Settings (single or many, how many, crop size, longest video) are set on the
 * selector or through an Options, then one pick method opens the matching screen: the album grid
 * (ImageSelectorActivity) for photos, the system picker for videos and audio, CameraActivity for
 * the camera. getInstance() and get() reset the settings, so each pick starts from the defaults.
 */
public class MediaSelector {

    /** Settings of a pick. */
    public static class Options implements Serializable {
        public boolean multiple;
        public int maxCount = 1;
        public boolean crop;
        public int cropWidth;
        public int cropHeight;
        public boolean canShoot = true;
        public int maxDurationSeconds = CameraActivity.getMaxDuration();
        /** Largest file taken, in MB; 0 or less takes any size. */
        public int limitSizeMb = CameraActivity.getDefaultLimitSize();
        /** Shown when a picked file is too large. */
        public String limitMessage;
        /** Files the caller holds already; they count toward maxCount. */
        public int existingCount;

        Options copy() {
            Options o = new Options();
            o.multiple = multiple;
            o.maxCount = maxCount;
            o.crop = crop;
            o.cropWidth = cropWidth;
            o.cropHeight = cropHeight;
            o.canShoot = canShoot;
            o.maxDurationSeconds = maxDurationSeconds;
            o.limitSizeMb = limitSizeMb;
            o.limitMessage = limitMessage;
            o.existingCount = existingCount;
            return o;
        }
    }

    /** Told the zoom a photo was taken at. */
    public interface FloatCallback {
        void onScale(float scale);
    }

    private static final int DEFAULT_MAX_COUNT = 9;
    private static final String MIME_IMAGE = "image/*";
    private static final String MIME_VIDEO = "video/*";
    private static final String MIME_AUDIO = "audio/*";

    private Options options = new Options();
    private ArrayList<AspectRatio> aspectRatios;
    private FloatCallback scaleCallback;

    // ---- getting a selector ----

    public static MediaSelector getInstance() {
        return new MediaSelector();
    }

    // ---- ready-made settings ----

    /** One photo, no crop. */
    public static Options defaultOptions() {
        return new Options();
    }

    public static Options defaultParameter() {
        Options o = new Options();
        o.multiple = true;
        o.maxCount = DEFAULT_MAX_COUNT;
        return o;
    }

    /** One photo cropped to a square, for covers. */
    public static Options coverOptions() {
        Options o = new Options();
        o.crop = true;
        o.cropWidth = 1;
        o.cropHeight = 1;
        return o;
    }

    public static int defaultMaxCount() {
        return DEFAULT_MAX_COUNT;
    }

    /** Picks one photo from the album with settings. */
    public static void select(Context context, ValueCallback2<String> callback, Options settings) {
        getInstance().setOptions(settings).pickImage(context, callback);
    }

    // ---- settings ----

    public MediaSelector setOptions(Options settings) {
        if (settings != null) {
            options = settings.copy();
        }
        return this;
    }

    /** Back to one photo, no crop. */
    public MediaSelector reset() {
        options = new Options();
        return this;
    }

    public MediaSelector image() {
        return this;
    }

    public MediaSelector images() {
        return this;
    }

    public MediaSelector imageOnly() {
        return this;
    }

    public MediaSelector single() {
        options.multiple = false;
        options.maxCount = 1;
        return this;
    }

    public MediaSelector single(boolean single) {
        return single ? single() : setMaxCount(DEFAULT_MAX_COUNT);
    }

    public MediaSelector setMaxCount(int count) {
        options.maxCount = Math.max(1, count);
        options.multiple = options.maxCount > 1;
        return this;
    }

    public MediaSelector setCrop(int width, int height) {
        options.crop = true;
        options.cropWidth = width;
        options.cropHeight = height;
        return this;
    }

    public MediaSelector setCrop(boolean crop) {
        options.crop = crop;
        return this;
    }

    public MediaSelector enableCrop() {
        options.crop = true;
        return this;
    }

    public MediaSelector cropStyle(int style) {
        return enableCrop();
    }

    /**
     * The crop ratios offered when a caller has none of its own: the crop screen's two defaults,
     * then 16:9, 1:1 and 4:3.
     */
    public static AspectRatio[] getAspectRatios() {
        return new AspectRatio[]{CropActivity.DEFAULT_RATIO, CropActivity.ALTERNATE_RATIO, new AspectRatio(16, 9), new AspectRatio(1, 1), new AspectRatio(4, 3)};
    }

    public MediaSelector setAspectRatios(AspectRatio... ratios) {
        this.aspectRatios = new ArrayList<>(java.util.Arrays.asList(ratios));
        return enableCrop();
    }

    /** Longest video, in seconds. */
    public MediaSelector setMaxDuration(int seconds) {
        options.maxDurationSeconds = seconds;
        return this;
    }

    public MediaSelector withRequestCode(int requestCode) {
        return this;
    }

    public MediaSelector setScaleCallback(FloatCallback callback) {
        this.scaleCallback = callback;
        return this;
    }

    // ---- one photo from the album ----

    public void pickImage(Context context, ValueCallback2<String> callback) {
        openAlbum(context, false, paths -> deliverFirst(paths, callback));
    }

    // ---- several photos from the album ----

    public void pickImages(Context context, ValueCallback2<List<String>> callback) {
        openAlbum(context, true, callback);
    }

    /** Several photos, each handed to callback on its own. */
    public void pickMultiple(Context context, ValueCallback2<String> callback) {
        pickImages(context, paths -> {
            for (String path : paths) {
                callback.onValue(path);
            }
        });
    }

    // ---- videos and audio ----

    public void pickVideo(Context context, ValueCallback2<String> callback) {
        openSystemPicker(context, MIME_VIDEO, paths -> deliverFirst(paths, callback));
    }

    public void pickVideos(Context context, ValueCallback2<List<String>> callback) {
        openSystemPicker(context, MIME_VIDEO, callback);
    }

    public void pickAudio(Context context, ValueCallback2<String> callback) {
        openSystemPicker(context, MIME_AUDIO, paths -> deliverFirst(paths, callback));
    }

    // ---- camera ----

    public void takePhoto(Context context, ValueCallback2<String> callback) {
        CameraActivity.start(context, CameraActivity.MODE_PHOTO, 0, null, null, path -> {
            if (scaleCallback != null) {
                scaleCallback.onScale(1f);
            }
            callback.onValue(path);
        });
    }

    public void recordVideo(Context context, ValueCallback2<String> callback) {
        CameraActivity.startRecord((BaseActivity) context, CameraActivity.getRecordQuality(), options.maxDurationSeconds, callback);
    }

    // ---- songs on the device ----

    /** The audio files on the device, as songs with their path, title, singer and length. */
    public List<SongModel> loadLocalSongs(Context context) {
        List<SongModel> songs = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                SongModel song = new SongModel();
                song.fileUrl = cursor.getString(0);
                song.title = cursor.getString(1);
                song.singer = cursor.getString(2);
                song.setDuration(cursor.getInt(3));
                songs.add(song);
            }
        } catch (RuntimeException e) {
            // No access to the device's audio: no songs.
        }
        return songs;
    }

    // ---- the work ----

    /** Opens the album grid; its result is the JSON list of picked paths. */
    private void openAlbum(Context context, boolean multiple, ValueCallback2<List<String>> callback) {
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        intent.putExtra("multiable", multiple && options.maxCount > 1);
        intent.putExtra("canShoot", options.canShoot);
        intent.putExtra("canCrop", options.crop);
        intent.putExtra(".MaxFileNum", multiple ? options.maxCount : 1);
        intent.putExtra(".HasFileNum", options.existingCount);
        intent.putExtra(".LimitSize", options.limitSizeMb);
        intent.putExtra(".Message", options.limitMessage);
        if (aspectRatios != null) {
            intent.putParcelableArrayListExtra(".Aspcets", aspectRatios);
        }
        ((BaseActivity) context).startActivityWithCallback(intent, (resultCode, data) -> {
            if (resultCode != BaseActivity.RESULT_OK || data == null) return;
            MediaSelectBaseActivity.SelectedPaths selected = IntentUtils.getJsonExtraByClass(data, MediaSelectBaseActivity.SelectedPaths.class);
            if (selected != null && selected.paths != null && !selected.paths.isEmpty()) {
                callback.onValue(selected.paths);
            }
        });
    }

    /** Opens the system picker for mime; hands back the picked files' paths. */
    private void openSystemPicker(Context context, String mime, ValueCallback2<List<String>> callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mime);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.multiple);
        BaseActivity activity = (BaseActivity) context;
        if (intent.resolveActivity(activity.getPackageManager()) == null) return;
        activity.startActivityWithCallback(intent, (resultCode, data) -> {
            if (resultCode != BaseActivity.RESULT_OK || data == null) return;
            List<String> paths = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    paths.add(pathOf(activity, data.getClipData().getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                paths.add(pathOf(activity, data.getData()));
            }
            if (!paths.isEmpty()) {
                callback.onValue(paths);
            }
        });
    }

    /** The file path of a picked item: its DATA column when the provider has one, else its path. */
    private static String pathOf(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // A provider without a DATA column: fall back to the uri itself.
        }
        return uri.toString();
    }

    private static void deliverFirst(List<String> paths, ValueCallback2<String> callback) {
        if (!paths.isEmpty()) {
            callback.onValue(paths.get(0));
        }
    }
}
