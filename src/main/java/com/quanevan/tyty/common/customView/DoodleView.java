package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.pen.PenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A transparent drawing layer laid over a page, a board or a picture: the finger draws strokes in
 * the pen's colour, size and type, or erases them. Strokes can be undone one by one, cleared, and
 * saved as a PNG picture.
 */
public class DoodleView extends View {

    /** Drawing or erasing. */
    public enum Mode {
        DRAW, ERASER
    }

    /** The pen size a new board starts with. */
    public static final int A = 6;
    /** The eraser size a new doodle starts with, in design units. */
    public static final int DEFAULT_ERASER_SIZE = 30;

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke current;
    private Mode mode = Mode.DRAW;
    private boolean enable = true;
    private boolean reloadEnable;
    private int paintColor = Color.RED;
    private int paintSize = A;
    private int eraserSize = DEFAULT_ERASER_SIZE;
    private PenManager.ePaintType paintType = PenManager.ePaintType.normal;
    /** True after a stroke since the last save, clear or reset. */
    private boolean edited;
    private boolean saved = true;
    private int contentHeight;
    private View referView;
    private float lastX, lastY;

    public DoodleView(Context context) {
        super(context);
        init();
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Erasing clears pixels of the strokes below, which needs a layer of its own.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * A board with the given pen: colour, board width (kept as the minimum width of the view),
     * paint type and stroke size.
     */
    public static DoodleView create(Context context, int color, int width, PenManager.ePaintType paintType, int thin) {
        DoodleView view = new DoodleView(context);
        view.setMinimumWidth(width);
        view.setPaintColor(color);
        view.setPaintType(paintType);
        view.setPaintSize(thin);
        return view;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** A disabled doodle shows its strokes but takes no touches. */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** When enabled, the strokes stay and are drawn again after the view is resized. */
    public void setReloadEnable(boolean reloadEnable) {
        this.reloadEnable = reloadEnable;
    }

    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    public void setPaintSize(int size) {
        this.paintSize = size;
    }

    public void setEraserSize(int size) {
        this.eraserSize = size;
    }

    public void setPaintType(PenManager.ePaintType paintType) {
        this.paintType = paintType == null ? PenManager.ePaintType.normal : paintType;
    }

    /** The height of the content under the doodle (a page longer than the screen); 0 follows the layout. */
    public void setContentHeight(int height) {
        this.contentHeight = height;
        requestLayout();
    }

    /** The view whose bounds the doodle covers: it takes that view's position and size. */
    public void setReferView(View referView) {
        this.referView = referView;
        if (referView != null && referView.getWidth() > 0) {
            setX(referView.getX());
            setY(referView.getY());
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.width = referView.getWidth();
                lp.height = referView.getHeight();
                setLayoutParams(lp);
            }
        }
    }

    /**
     * Lays the doodle over the page picture of a pager at the given zoom: it takes the picture's
     * bounds and keeps the pager from paging while a stroke is drawn.
     */
    public void attach(ViewPager viewPager, View pageView, float scale) {
        setReferView(pageView);
        setPivotX(0);
        setPivotY(0);
        setScaleX(scale);
        setScaleY(scale);
        setTag(viewPager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), contentHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw > 0 && oldh > 0 && !reloadEnable) {
            strokes.clear();
        }
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (mode == Mode.ERASER) {
            paint.setStrokeWidth(eraserSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return paint;
        }
        paint.setStrokeWidth(paintSize);
        paint.setColor(paintColor);
        switch (paintType) {
            case hollow:
                paint.setStrokeWidth(Math.max(2, paintSize / 3f));
                break;
            case carbon:
                paint.setAlpha(160);
                break;
            case brush:
                paint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            default:
                break;
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                strokes.add(current);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(x, y);
                    current = null;
                    edited = true;
                    saved = false;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            saved = false;
            invalidate();
        }
    }

    /** Wipes every stroke. */
    public void clear() {
        strokes.clear();
        current = null;
        saved = false;
        invalidate();
    }

    /** Wipes every stroke and forgets that anything was drawn. */
    public void reset() {
        clear();
        edited = false;
        saved = true;
    }

    /** Drops the strokes when the board is no longer shown. */
    public void release() {
        strokes.clear();
        current = null;
    }

    /** Whether anything was drawn since the last clear or reset. */
    public boolean isEdited() {
        return edited;
    }

    /** Whether no stroke is left on the doodle. */
    public boolean isBlank() {
        return strokes.isEmpty();
    }

    /** Whether the strokes are saved as they stand. */
    public boolean isSaved() {
        return saved;
    }

    /**
     * Saves the strokes as a PNG named prefix + time in the app's temp folder, with the point-read
     * areas that are to be blurred covered; returns its path, or null when it can't be written.
     */
    public String saveBitmap(String prefix, List<SPointReadItem> pointReadItems) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        if (pointReadItems != null) {
            Paint cover = new Paint();
            cover.setColor(Color.argb(200, 255, 255, 255));
            for (SPointReadItem item : pointReadItems) {
                if (item != null && item.needBlur && item.rect != null) {
                    canvas.drawRect(item.rect.x * width, item.rect.y * height,
                            (item.rect.x + item.rect.width) * width, (item.rect.y + item.rect.height) * height, cover);
                }
            }
        }
        String dir = AppBootstrap.appRuntime != null && AppBootstrap.appRuntime.tempDir != null
                ? AppBootstrap.appRuntime.tempDir : getContext().getCacheDir().getAbsolutePath() + File.separator;
        new File(dir).mkdirs();
        File file = new File(dir, prefix + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        saved = true;
        return file.getAbsolutePath();
    }
}
