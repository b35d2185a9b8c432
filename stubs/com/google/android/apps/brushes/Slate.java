// Stand-in for the Markers drawing classes (com.google.android.apps.brushes): a drawing board, strokes on a layer over a background picture or color.
package com.google.android.apps.brushes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture shown by the ImageView is the background; the finger draws strokes on a layer
 * above it in the pen color and size (a transparent pen erases). The strokes are kept, so the
 * last one can be taken back.
 */
public class Slate extends AppCompatImageView {

    /** True once a background picture file is set. */
    public boolean r;

    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke current;
    private Bitmap layerBitmap;
    private int penColor = Color.BLACK;
    private float penSize = 6f;
    private boolean changed;
    private String backgroundImgFilePath;
    private Bitmap layerToDraw;

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Slate(Context context) {
        this(context, null);
    }

    public Slate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    /** The pen's width; the height is kept for pens that are not round. */
    public void setPenSize(float maxWidth, float maxHeight) {
        this.penSize = Math.max(1f, maxWidth);
    }

    /** A plain background color, named by its color resource. */
    public void setBackground(int colorRes) {
        setBackgroundResource(colorRes);
    }

    public void setIsChange(boolean changed) {
        this.changed = changed;
    }

    /** True when something was drawn since the last save. */
    public boolean n() {
        return changed;
    }

    /** True when nothing is drawn. */
    public boolean o() {
        return strokes.isEmpty() && layerToDraw == null;
    }

    /** Takes the last stroke back. */
    public void v() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            changed = true;
            redrawLayer();
        }
    }

    /** Sets the file of the background picture. */
    public void m(String path) {
        backgroundImgFilePath = path;
        r = path != null;
    }

    public String getmBackgroundImgFilePath() {
        return backgroundImgFilePath;
    }

    /** Drops the background picture. */
    public void f() {
        backgroundImgFilePath = null;
        r = false;
        setImageDrawable(null);
    }

    /** Makes a blank background picture of the given size in the board's color (white without one), saved to the file; the board shows that color all over. */
    public void t(String path, int width, int height) {
        Bitmap blank = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        int color = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.WHITE;
        blank.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
            m(path);
        } catch (IOException e) {
            // the board stays without a background picture
        }
        // the blank fills the whole board (a colour has no size of its own to fit)
        setImageDrawable(new ColorDrawable(color));
    }

    /** Shows a saved layer picture as the strokes. */
    public void setLayerToDraw(String path, boolean changed) {
        layerToDraw = path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        this.changed = changed;
        redrawLayer();
    }

    /** The strokes, on a transparent picture the size of the board. */
    public Bitmap getLayerBitmap() {
        ensureLayer();
        return layerBitmap == null ? null : layerBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The background picture as shown, the size of the board. */
    public Bitmap getBackgroundBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        Drawable picture = getDrawable();
        if (picture != null) {
            canvas.concat(getImageMatrix());
            picture.draw(canvas);
        }
        return bitmap;
    }

    /** The strokes over the given color, scaled to the given size. */
    public Bitmap u(int backgroundColor, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(backgroundColor);
        Bitmap layer = getLayerBitmap();
        if (layer != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(Bitmap.createScaledBitmap(layer, bitmap.getWidth(), bitmap.getHeight(), true), 0, 0, null);
        }
        return bitmap;
    }

    /** Frees the pictures. */
    public void r() {
        strokes.clear();
        current = null;
        layerToDraw = null;
        if (layerBitmap != null) {
            layerBitmap.recycle();
            layerBitmap = null;
        }
    }

    private void ensureLayer() {
        if (layerBitmap == null && getWidth() > 0 && getHeight() > 0) {
            layerBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            redrawLayer();
        }
    }

    private void redrawLayer() {
        if (layerBitmap == null) {
            invalidate();
            return;
        }
        layerBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(layerBitmap);
        if (layerToDraw != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(layerToDraw, layerBitmap.getWidth(), layerBitmap.getHeight(), true), 0, 0, null);
        }
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (layerBitmap != null) {
            layerBitmap.recycle();
            layerBitmap = null;
        }
        ensureLayer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        ensureLayer();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke();
                current.paint.setStyle(Paint.Style.STROKE);
                current.paint.setStrokeCap(Paint.Cap.ROUND);
                current.paint.setStrokeJoin(Paint.Join.ROUND);
                current.paint.setStrokeWidth(penSize);
                current.paint.setColor(penColor);
                if (Color.alpha(penColor) == 0) {
                    current.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                current.path.moveTo(x, y);
                strokes.add(current);
                changed = true;
                redrawLayer();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                    redrawLayer();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layerBitmap != null) {
            canvas.drawBitmap(layerBitmap, 0, 0, null);
        }
    }
}
