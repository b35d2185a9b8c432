package com.quanevan.tyty.inst.ui.opw.ui.producttionshow.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;

import java.util.Collections;

/**
 * Lies over the camera preview and shows the square where a touch asked the camera to focus:
 * white while the camera focuses, green once it is done, gone when hidden.
 */
public class OverCameraView extends View {

    /** Half the side of the focus square, in pixels. */
    private static final int FRAME_HALF = 60;
    /** Half the side of the focus area, in the camera's -1000..1000 units. */
    private static final int AREA_HALF = 100;

    private final boolean frontFacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF focusFrame;
    private boolean focusing;

    public OverCameraView(Context context, boolean frontFacing) {
        super(context);
        this.frontFacing = frontFacing;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    /**
     * Shows the square at (x, y) and has the camera focus and meter there; callback hears when the
     * focus is done. A front camera's picture is mirrored, so its area is taken from the other side.
     */
    public void setTouchFoucusRect(Camera camera, Camera.AutoFocusCallback callback, float x, float y) {
        focusFrame = new RectF(x - FRAME_HALF, y - FRAME_HALF, x + FRAME_HALF, y + FRAME_HALF);
        setFoucuing(true);

        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        float viewX = frontFacing ? width - x : x;
        int centerX = clamp((int) (viewX / width * 2000 - 1000));
        int centerY = clamp((int) (y / height * 2000 - 1000));
        Rect area = new Rect(clamp(centerX - AREA_HALF), clamp(centerY - AREA_HALF), clamp(centerX + AREA_HALF), clamp(centerY + AREA_HALF));

        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        }
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.cancelAutoFocus();
        camera.setParameters(parameters);
        camera.autoFocus(callback);
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    public void setFoucuing(boolean focusing) {
        this.focusing = focusing;
        invalidate();
    }

    public void hideFocusFrame() {
        focusFrame = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusFrame != null) {
            paint.setColor(focusing ? Color.WHITE : Color.GREEN);
            canvas.drawRect(focusFrame, paint);
        }
    }
}
