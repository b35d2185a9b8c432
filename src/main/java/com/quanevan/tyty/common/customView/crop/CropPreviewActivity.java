package com.quanevan.tyty.common.customView.crop;

/**
 * The crop screen that CropIntentBuilder.startPreview opens on tablets: the same picture, crop
 * frame, ratios and result as CropActivity.
 */
public class CropPreviewActivity extends CropActivity {
    /** The crop style pickers ask for when they want the screen's own frame and ratios. */
    public static final int DEFAULT_CROP_STYLE = 0;
}
