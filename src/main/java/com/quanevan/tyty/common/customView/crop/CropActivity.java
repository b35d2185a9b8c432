package com.quanevan.tyty.common.customView.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.util.ArrayList;

import app.image2.UriLoadCallback;
import resource.SkinUtils;

/**
 * The crop screen that CropIntentBuilder opens: the picture under the crop frame, the aspect
 * ratios to choose from at the bottom, and cancel and done. Done writes the cropped picture to
 * the output Uri and returns RESULT_OK with that Uri; an error returns code 96 with the error.
 */
public class CropActivity extends BaseActivity {

    /** The aspect ratio (width : height) pictures are cropped to by default. */
    public static final int CROP_WIDTH = 4;
    public static final int CROP_HEIGHT = 3;
    /** Keeps the picture as it is: no crop frame. */
    public static final AspectRatio DEFAULT_RATIO = new AspectRatio(SkinUtils.getString(R.string.description_y_tu), 1, -1);
    /** A crop frame of any shape. */
    public static final AspectRatio ALTERNATE_RATIO = new AspectRatio(SkinUtils.getString(R.string.description_zycj), 0, 1);

    static final String EXTRA_PREFIX = "2.2.0-native";
    static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    static final int RESULT_ERROR = 96;

    protected UCropView cropView;
    protected GestureCropImageView cropImageView;
    protected OverlayView overlayView;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        cropView = new UCropView(this);
        root.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
        setupGestures(intent.getIntArrayExtra(EXTRA_PREFIX + ".AllowedGestures"));

        bar.addView(createButton(getString(android.R.string.cancel), v -> onCancel()));
        ArrayList<AspectRatio> ratios = intent.getParcelableArrayListExtra(EXTRA_PREFIX + ".AspectRatioOptions");
        if (ratios != null && !intent.getBooleanExtra(EXTRA_PREFIX + ".HideBottomControls", false)) {
            for (final AspectRatio ratio : ratios) {
                bar.addView(createButton(ratioTitle(ratio), v -> applyRatio(ratio)));
            }
        }
        bar.addView(createButton(getString(android.R.string.ok), v -> onDone()));

        if (ratios != null && !ratios.isEmpty()) {
            int selected = intent.getIntExtra(EXTRA_PREFIX + ".AspectRatioSelectedByDefault", 0);
            applyRatio(ratios.get(Math.max(0, Math.min(selected, ratios.size() - 1))));
        } else {
            overlayView.setFreestyleCropEnabled(intent.getBooleanExtra(EXTRA_PREFIX + ".FreeStyleCrop", false));
            cropImageView.setTargetAspectRatio(intent.getBooleanExtra(EXTRA_PREFIX + ".FreeStyleCrop", false)
                    ? 0 : (float) CROP_WIDTH / CROP_HEIGHT);
        }
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(true);
        overlayView.setCropGridRowCount(2);
        overlayView.setCropGridColumnCount(2);
        overlayView.setDimmedColor(getResources().getColor(R.color.ucrop_color_default_dimmed));
        overlayView.setCropFrameColor(getResources().getColor(R.color.ucrop_color_default_crop_frame));
        overlayView.setCropGridColor(getResources().getColor(R.color.ucrop_color_default_crop_grid));

        if (inputUri == null || outputUri == null) {
            setError(new NullPointerException(getString(R.string.ucrop_error_input_data_is_absent)), inputUri);
            finish();
            return;
        }
        try {
            cropImageView.setImageUri(inputUri, outputUri);
        } catch (Exception e) {
            setError(e, inputUri);
            finish();
        }
    }

    private TextView createButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 32, 24, 32);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private static String ratioTitle(AspectRatio ratio) {
        if (ratio.getAspectRatioTitle() != null) {
            return ratio.getAspectRatioTitle();
        }
        return (int) ratio.getAspectRatioX() + ":" + (int) ratio.getAspectRatioY();
    }

    /** Gestures as uCrop numbers them: 1 scale, 2 rotate, 3 both; the first entry applies. */
    private void setupGestures(int[] gestures) {
        int mode = gestures != null && gestures.length > 0 ? gestures[0] : 1;
        cropImageView.setScaleEnabled(mode == 1 || mode == 3);
        cropImageView.setRotateEnabled(mode == 2 || mode == 3);
    }

    /**
     * A negative y keeps the whole picture (the frame is hidden), an x of 0 lets the frame take any
     * shape, any other ratio fixes the frame to x : y.
     */
    protected void applyRatio(AspectRatio ratio) {
        float x = ratio.getAspectRatioX();
        float y = ratio.getAspectRatioY();
        if (y < 0) {
            overlayView.setVisibility(View.INVISIBLE);
            overlayView.setFreestyleCropMode(0);
            cropImageView.setTargetAspectRatio(0);
        } else if (x == 0) {
            overlayView.setVisibility(View.VISIBLE);
            overlayView.setFreestyleCropMode(2);
            cropImageView.setTargetAspectRatio(0);
        } else {
            overlayView.setVisibility(View.VISIBLE);
            overlayView.setFreestyleCropMode(0);
            cropImageView.setTargetAspectRatio(x / y);
        }
    }

    protected void onCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    protected void onDone() {
        cropImageView.cropAndSaveImage(Bitmap.CompressFormat.PNG, 90, new UriLoadCallback() {
            @Override
            public void onSuccess(@NonNull Uri uri, int sourceType, int width, int height, int mimeType) {
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, uri));
                finish();
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                setError(throwable, outputUri);
                finish();
            }
        });
    }

    private void setError(Throwable throwable, Uri uri) {
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, throwable).putExtra(EXTRA_OUTPUT_URI, uri));
    }
}
