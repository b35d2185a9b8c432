// Stand-in for uCrop: the layer over the crop screen's picture: the crop rectangle at the target aspect ratio,
// dimmed outside (as a rectangle or a circle), with its frame and grid; in freestyle mode its corners can be dragged.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class OverlayView extends View {

    /** Tells the picture where the crop rectangle is; fitImage when the picture should start over in it. */
    interface OverlayViewChangeListener {
        void onCropRectUpdated(RectF cropRect, boolean fitImage);
    }

    final RectF cropViewRect = new RectF();
    private float targetAspectRatio;
    /** 0 fixed rectangle; 1 or 2 corners draggable, other touches passed on to the picture. */
    private int freestyleCropMode;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;
    private final Paint dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cropFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cropGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimmedPath = new Path();
    private OverlayViewChangeListener overlayViewChangeListener;
    private final float touchRange;
    private final float minCropSize;
    private int draggedCorner = -1;

    public OverlayView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        touchRange = 30 * density;
        minCropSize = 50 * density;
        dimmedPaint.setColor(0x8c000000);
        cropFramePaint.setStyle(Paint.Style.STROKE);
        cropFramePaint.setColor(Color.WHITE);
        cropFramePaint.setStrokeWidth(density);
        cropGridPaint.setStyle(Paint.Style.STROKE);
        cropGridPaint.setColor(0x80ffffff);
        cropGridPaint.setStrokeWidth(density);
    }

    void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        overlayViewChangeListener = listener;
    }

    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
    }

    public void setFreestyleCropEnabled(boolean enabled) {
        freestyleCropMode = enabled ? 1 : 0;
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        invalidate();
    }

    public void setDimmedColor(int color) {
        dimmedPaint.setColor(color);
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        cropFramePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        cropFramePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    public void setCropGridRowCount(int count) {
        cropGridRowCount = count;
        invalidate();
    }

    public void setCropGridColumnCount(int count) {
        cropGridColumnCount = count;
        invalidate();
    }

    public void setCropGridColor(int color) {
        cropGridPaint.setColor(color);
        invalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        cropGridPaint.setStrokeWidth(width);
        invalidate();
    }

    /** Width / height of the crop rectangle; 0 or less fills the whole view. */
    void setTargetAspectRatio(float aspectRatio) {
        targetAspectRatio = aspectRatio;
        setupCropBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupCropBounds();
    }

    /** The largest rectangle of the target ratio inside the padding, centred. */
    private void setupCropBounds() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        if (targetAspectRatio > 0) {
            if (width / targetAspectRatio <= height) {
                top += (height - width / targetAspectRatio) / 2;
                height = width / targetAspectRatio;
            } else {
                left += (width - height * targetAspectRatio) / 2;
                width = height * targetAspectRatio;
            }
        }
        cropViewRect.set(left, top, left + width, top + height);
        notifyCropRect(true);
    }

    private void notifyCropRect(boolean fitImage) {
        invalidate();
        if (overlayViewChangeListener != null) {
            overlayViewChangeListener.onCropRectUpdated(new RectF(cropViewRect), fitImage);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropViewRect.isEmpty()) {
            return;
        }
        dimmedPath.reset();
        dimmedPath.setFillType(Path.FillType.EVEN_ODD);
        dimmedPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circleDimmedLayer) {
            dimmedPath.addCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                    Math.min(cropViewRect.width(), cropViewRect.height()) / 2, Path.Direction.CW);
        } else {
            dimmedPath.addRect(cropViewRect, Path.Direction.CW);
        }
        canvas.drawPath(dimmedPath, dimmedPaint);

        if (showCropGrid) {
            for (int i = 1; i < cropGridRowCount; i++) {
                float y = cropViewRect.top + cropViewRect.height() * i / cropGridRowCount;
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, cropGridPaint);
            }
            for (int i = 1; i < cropGridColumnCount; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / cropGridColumnCount;
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, cropGridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, cropFramePaint);
        }
    }

    /** In freestyle mode a corner (0 top left, 1 top right, 2 bottom right, 3 bottom left) follows the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (freestyleCropMode == 0 || cropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedCorner = cornerAt(x, y);
                return draggedCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (draggedCorner < 0) {
                    return false;
                }
                moveCorner(draggedCorner, x, y);
                notifyCropRect(false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = draggedCorner >= 0;
                draggedCorner = -1;
                return dragged;
            default:
                return draggedCorner >= 0;
        }
    }

    private int cornerAt(float x, float y) {
        float[] corners = {cropViewRect.left, cropViewRect.top, cropViewRect.right, cropViewRect.top,
                cropViewRect.right, cropViewRect.bottom, cropViewRect.left, cropViewRect.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= touchRange) {
                return i;
            }
        }
        return -1;
    }

    private void moveCorner(int corner, float x, float y) {
        x = Math.max(getPaddingLeft(), Math.min(x, getWidth() - getPaddingRight()));
        y = Math.max(getPaddingTop(), Math.min(y, getHeight() - getPaddingBottom()));
        if (corner == 0 || corner == 3) {
            cropViewRect.left = Math.min(x, cropViewRect.right - minCropSize);
        } else {
            cropViewRect.right = Math.max(x, cropViewRect.left + minCropSize);
        }
        if (corner == 0 || corner == 1) {
            cropViewRect.top = Math.min(y, cropViewRect.bottom - minCropSize);
        } else {
            cropViewRect.bottom = Math.max(y, cropViewRect.top + minCropSize);
        }
    }
}
