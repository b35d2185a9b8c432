/*
 * Runs an image crop inside the activity using a uCrop UCropView. startCrop resets the view,
 * rebinds the fields to its new inner views, applies fixed overlay and crop defaults, loads the
 * source Uri with a random PNG target in the app cache directory, and enables scaling. cropImage
 * then crops and saves through the given callback. Load failures are reported as an activity
 * result instead of being thrown.
 */
package com.quanevan.tyty.inst.ui.opw.ui.producttionshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import app.image2.UriLoadCallback;
import resource.SkinUtils;

import java.io.File;
import java.util.UUID;

public class CropController {

    public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * The ratio works out to 1 / -1 = -1, so setAspectRatio(-1) takes the branch that hides the
     * overlay.
     */
    public static final AspectRatio ASPECT_RATIO_ORIGINAL =
            new AspectRatio(SkinUtils.getString(R.string.description_y_tu), 1, -1);
    /**
     * The ratio works out to 0 / 1 = 0, the value setAspectRatio treats as free-style crop.
     */
    public static final AspectRatio ASPECT_RATIO_FREE =
            new AspectRatio(SkinUtils.getString(R.string.description_zycj), 0, 1);

    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;

    /**
     * Reset by setupDefaults on every startCrop. The quality of 90 is passed to cropAndSaveImage,
     * but Bitmap.compress ignores quality for PNG.
     */
    private Bitmap.CompressFormat outputFormat = DEFAULT_FORMAT;
    private int outputQuality = 90;

    // 1: 缩放, 2: 旋转, 3: 全部
    private int[] allowedGestures = new int[]{1, 2, 3};
    /**
     * Kept so setError can return the source Uri together with the error.
     */
    private Uri sourceUri;

    private final BaseActivity activity;

    public CropController(BaseActivity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Called again after each resetCropImageView, because the crop and overlay views are replaced.
     */
    private void initViews() {
        cropView = (UCropView) findView(R.id.cropview);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        cropImageView.setTransformImageListener(transformListener);
    }

    /**
     * Only onLoadComplete() reacts, fading cropView to fully opaque over 300 ms. The other callbacks do
     * nothing.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {

        }
    };


    /**
     * setAspectRatio(0) takes the free-crop branch (mode 2), unless the original ratio's getAspectRatioX()/getAspectRatioY()
     * also equals 0, since that comparison is checked first.
     */
    private void setupDefaults() {
        outputFormat = DEFAULT_FORMAT;
        outputQuality = 90;

        cropImageView.setMaxBitmapSize(0);
        cropImageView.setMaxScaleMultiplier(10);
        cropImageView.setImageToWrapCropBoundsAnimDuration(500);

        overlayView.setFreestyleCropEnabled(false);
        overlayView.setDimmedColor(getActivity().getResources().getColor(R.color.ucrop_color_default_dimmed));
        overlayView.setCircleDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setCropFrameColor(getActivity().getResources().getColor(R.color.ucrop_color_default_crop_frame));
        overlayView.setCropFrameStrokeWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));
        overlayView.setShowCropGrid(true);
        // Two rows and two columns of grid lines divide the crop frame into a three-by-three grid.
        overlayView.setCropGridRowCount(2);
        overlayView.setCropGridColumnCount(2);
        overlayView.setCropGridColor(getActivity().getResources().getColor(R.color.ucrop_color_default_crop_grid));
        overlayView.setCropGridStrokeWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width));

        cropImageView.setTargetAspectRatio(0);
        setAspectRatio(0);
    }

    /**
     * The array value at the index selects the gestures: 1 turns on scaling only, 2 rotation only,
     * 3 both. Index 0 therefore gives scaling without rotation.
     */
    private void setGestureModes(int index) {
        cropImageView.setScaleEnabled(allowedGestures[index] == 3 || allowedGestures[index] == 1);
        cropImageView.setRotateEnabled(allowedGestures[index] == 3 || allowedGestures[index] == 2);
    }

    private <T extends View> T findView(@IdRes int id) {
        return getActivity().findViewById(id);
    }

    private BaseActivity getActivity() {
        return activity;
    }

    private void applyDefaultGestures() {
        setGestureModes(0);
    }

    /**
     * -1 (the original ratio) hides the overlay and clears the target ratio. 0 shows the overlay
     * in free-style mode 2. Any other value, such as 1.5f, shows a fixed 3:2 frame in mode 0.
     */
    private void setAspectRatio(float aspectRatio) {
        if (aspectRatio == ASPECT_RATIO_ORIGINAL.getAspectRatioX() / ASPECT_RATIO_ORIGINAL.getAspectRatioY()) {
            overlayView.setVisibility(View.INVISIBLE);
            cropImageView.setTargetAspectRatio(0);
            overlayView.setFreestyleCropMode(0);
        } else if (aspectRatio == 0) {
            overlayView.setFreestyleCropMode(2);
            overlayView.setVisibility(View.VISIBLE);
            cropImageView.setTargetAspectRatio(aspectRatio);
        } else {
            overlayView.setFreestyleCropMode(0);
            overlayView.setVisibility(View.VISIBLE);
            cropImageView.setTargetAspectRatio(aspectRatio);
        }
    }


    /**
     * The file name is appended to cacheDir as given, with no separator added. Exceptions from
     * setImageUri, and a null source, are routed to setError.
     */
    private void setupSourceImage(Uri sourceUri) {
        Uri targetUri = Uri.fromFile(new File(AppBootstrap.appRuntime.cacheDir + UUID.randomUUID().toString() + ".png"));

        this.sourceUri = sourceUri;
        setupDefaults();

        if (this.sourceUri != null && targetUri != null) {
            try {
                cropImageView.setImageUri(this.sourceUri, targetUri);
            } catch (Exception e) {
                setError(e);
            }
        } else {
            setError(new NullPointerException(getActivity().getString(R.string.ucrop_error_input_data_is_absent)));
        }
    }

    /**
     * Does nothing when the crop image view was never bound.
     */
    protected void cancelAnimations() {
        if (cropImageView != null) {
            cropImageView.cancelAllAnimations();
        }
    }

    /**
     * Defaults are applied before the image loads, and gestures are set after it.
     */
    public void startCrop(Uri inputFile) {
        // The views and transform listener are looked up again after resetCropImageView(), so the fields match what
        // cropView returns at this point.
        cropView.resetCropImageView();
        initViews();

        setupSourceImage(inputFile);
        applyDefaultGestures();
    }


    /**
     * Records result code 96 with the error and the source Uri on the activity. The activity is
     * not finished here.
     */
    protected void setError(Throwable throwable) {
        BaseActivity activity = getActivity();
        activity.setResult(96, new Intent()
                .putExtra("2.2.0-native.Error", throwable)
                .putExtra("2.2.0-native.OutputUri", sourceUri));
    }

    /**
     * Uses the current output format and quality. The cropped result reaches the caller through
     * the callback.
     */
    protected void cropImage(UriLoadCallback callback) {
        cropImageView.cropAndSaveImage(outputFormat, outputQuality, callback);
    }

}
