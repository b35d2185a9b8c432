// Stand-in for uCrop: the crop screen's view, the movable picture under the crop overlay, the two kept in step.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {

    private GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayView = new OverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        resetCropImageView();
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    /** Puts a new, empty picture view under the overlay, in place of the old one. */
    public void resetCropImageView() {
        if (cropImageView != null) {
            cropImageView.cancelAllAnimations();
            removeView(cropImageView);
        }
        GestureCropImageView imageView = new GestureCropImageView(getContext());
        cropImageView = imageView;
        addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setCropBoundsChangeListener(overlayView::setTargetAspectRatio);
        overlayView.setOverlayViewChangeListener(imageView::setCropRect);
        if (!overlayView.cropViewRect.isEmpty()) {
            imageView.setCropRect(overlayView.cropViewRect, true);
        }
    }
}
