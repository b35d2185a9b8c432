package com.quanevan.tyty.common.customView.crop;

/**
 * The crop screen that CropIntentBuilder.startPreview opens on tablets: the same picture, crop
 * frame, ratios and result as CropActivity.
 */
public class CropPreviewActivity extends CropActivity {
}
