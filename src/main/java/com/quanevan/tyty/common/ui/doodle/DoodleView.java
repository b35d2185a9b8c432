package com.quanevan.tyty.common.ui.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.quanevan.tyty.common.customView.pen.PenManager;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;

import callback.ValueCallback2;
import doodle.DoodleCanvas;
import doodle.DoodleItem;
import doodle.DoodleListener;
import doodle.PaintColor;
import doodle.PenStyle;
import doodle.SelectableItem;
import doodle.ShapeStyle;
import doodle.TouchListener;

/**
 * A page to draw on: a picture (the background) fitted into the view, an optional layer of marks
 * saved before, and the items drawn over them (strokes, figures, marks, texts, voice notes), which
 * can be undone and redone. The page can be zoomed and moved; touch coordinates are turned into
 * doodle coordinates (pixels of the picture) with toDoodleX/toDoodleY. Touches go to the touch
 * detector set with setDefaultTouchDetector.
 */
public class DoodleView extends View implements DoodleCanvas {
    /** The eraser's size on screen, before it is scaled to the device. */
    public static final int DEFAULT_ERASER_SIZE = 30;

    protected final DoodleListener doodleListener;
    private final boolean syncMode;

    private Bitmap bitmap;
    private Bitmap layerBitmap;
    private Bitmap itemsBitmap;
    private Canvas itemsCanvas;

    private final List<DoodleItem> items = new ArrayList<>();
    private final ArrayDeque<DoodleItem> redoItems = new ArrayDeque<>();
    private final List<DoodleItem> editingItems = new ArrayList<>();
    /** Items shown before they are added (see CommentDoodleView.previewItems). */
    protected List<DoodleItem> previewItems = Collections.emptyList();

    private PenStyle pen = DoodlePen.BRUSH;
    private ShapeStyle shape = DoodleShape.HAND_WRITE;
    private PaintColor color = new DoodleColor(Color.RED);
    private PaintColor fillColor = new DoodleColor(Color.TRANSPARENT);
    private PaintTypeStyle penStyle = new PaintTypeStyle(PenManager.ePaintType.normal);
    private float size = 6;
    private int alpha = 100;

    /** How the picture is fitted into the view, and the user's zoom and move on top of that. */
    private float centerScale = 1f;
    private float centerTranslationX;
    private float centerTranslationY;
    private float doodleScale = 1f;
    private float doodleMinScale = 0.25f;
    private float doodleMaxScale = 5f;
    private float translationX;
    private float translationY;
    private float calculateHeightRatio = 1f;
    private boolean drawableOutside;

    private boolean editMode;
    private boolean scrollingDoodle;
    private boolean hasChanges;
    private boolean ready;
    private TouchListener touchDetector;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * @param bitmap   the picture to draw on, or null to wait for setLayerImgBitmap
     * @param syncMode whether a line is shown as a preview while it is drawn and committed to the
     *                 items when the finger goes up
     * @param listener told when the view is ready (bindCanvas), when the undo state changes and
     *                 when the page is saved
     */
    public DoodleView(Context context, Bitmap bitmap, boolean syncMode, DoodleListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.syncMode = syncMode;
        this.doodleListener = listener;
    }

    // === layout and transform ===

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (!ready) {
            ready = true;
            if (doodleListener != null) {
                doodleListener.bindCanvas(this);
            }
        }
        fitBitmap();
    }

    /** Fits the picture into the view, keeping its shape, centred. */
    private void fitBitmap() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float scaleX = getWidth() / (float) bitmap.getWidth();
        float scaleY = getHeight() / (float) bitmap.getHeight();
        centerScale = Math.min(scaleX, scaleY);
        centerTranslationX = (getWidth() - bitmap.getWidth() * centerScale) / 2;
        centerTranslationY = (getHeight() - bitmap.getHeight() * centerScale) / 2;
        itemsBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        itemsCanvas = new Canvas(itemsBitmap);
        refresh();
    }

    private float getAllScale() {
        return centerScale * doodleScale;
    }

    private float getAllTranslationX() {
        return centerTranslationX + translationX;
    }

    private float getAllTranslationY() {
        return centerTranslationY + translationY;
    }

    /** The doodle x (a pixel column of the picture) under the view x. */
    public float toDoodleX(float touchX) {
        return (touchX - getAllTranslationX()) / getAllScale();
    }

    public float toDoodleY(float touchY) {
        return (touchY - getAllTranslationY()) / getAllScale();
    }

    /** The view x over the doodle x. */
    public float toTouchX(float doodleX) {
        return doodleX * getAllScale() + getAllTranslationX();
    }

    public float toTouchY(float doodleY) {
        return doodleY * getAllScale() + getAllTranslationY();
    }

    /** Scale of the picture fitted into the view, before the user's zoom. */
    public float getCenterScale() {
        return centerScale;
    }

    /**
     * Zooms to scale (kept between the minimum and maximum) keeping the doodle point (pivotX,
     * pivotY) where it is on screen.
     */
    public void setDoodleScale(float scale, float pivotX, float pivotY) {
        scale = Math.max(doodleMinScale, Math.min(doodleMaxScale, scale));
        float touchX = toTouchX(pivotX);
        float touchY = toTouchY(pivotY);
        doodleScale = scale;
        translationX = touchX - pivotX * getAllScale() - centerTranslationX;
        translationY = touchY - pivotY * getAllScale() - centerTranslationY;
        refresh();
    }

    @Override
    public float getDoodleScale() {
        return doodleScale;
    }

    public float getDoodleMinScale() {
        return doodleMinScale;
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        doodleMinScale = minScale;
        if (doodleScale < minScale) {
            setDoodleScale(minScale, 0, 0);
        }
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        doodleMaxScale = maxScale;
        if (doodleScale > maxScale) {
            setDoodleScale(maxScale, 0, 0);
        }
    }

    public float getDoodleTranslationX() {
        return translationX;
    }

    public void setDoodleTranslationX(float translationX) {
        this.translationX = translationX;
        refresh();
    }

    public float getDoodleTranslationY() {
        return translationY;
    }

    public void setDoodleTranslationY(float translationY) {
        this.translationY = translationY;
        refresh();
    }

    /**
     * The move nearest to translation that keeps the page over the whole view width, or centred
     * when the zoomed page is narrower than the view.
     */
    public float clampTranslationX(float translation) {
        return clampTranslation(translation, bitmap != null ? bitmap.getWidth() : 0, getWidth(), centerTranslationX);
    }

    public float clampTranslationY(float translation) {
        return clampTranslation(translation, bitmap != null ? bitmap.getHeight() : 0, getHeight(), centerTranslationY);
    }

    private float clampTranslation(float translation, int bitmapSize, int viewSize, float centerTranslation) {
        float pageSize = bitmapSize * getAllScale();
        if (pageSize <= viewSize) {
            // centred: the whole page offset is (viewSize - pageSize) / 2
            return (viewSize - pageSize) / 2 - centerTranslation;
        }
        float min = viewSize - pageSize - centerTranslation;
        float max = -centerTranslation;
        return Math.max(min, Math.min(max, translation));
    }

    @Override
    public int getDoodleRotation() {
        // the page picture is turned before it is set, so the view itself is never turned
        return 0;
    }

    @Override
    public float getCalculateHeightRatio() {
        return calculateHeightRatio;
    }

    public void setCalculateHeightRatio(float ratio) {
        calculateHeightRatio = ratio;
    }

    /** One view pixel at the fitted scale, in doodle units. */
    @Override
    public float getUnitSize() {
        return 1f / centerScale;
    }

    /** A length in view pixels turned into doodle units at the fitted scale. */
    @Override
    public float calculateScale(float value) {
        return value / centerScale;
    }

    // === drawing ===

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(getAllTranslationX(), getAllTranslationY());
        canvas.scale(getAllScale(), getAllScale());
        if (!drawableOutside) {
            canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (layerBitmap != null) {
            canvas.drawBitmap(layerBitmap, null, getLayerRect(), bitmapPaint);
        }
        if (itemsCanvas != null) {
            // the items go onto their own layer so that the eraser clears strokes, not the page
            itemsBitmap.eraseColor(Color.TRANSPARENT);
            drawItems(itemsCanvas);
            canvas.drawBitmap(itemsBitmap, 0, 0, bitmapPaint);
        }
        pen.drawHelpers(canvas, this);
        shape.drawHelpers(canvas, this);
        canvas.restoreToCount(saveCount);
    }

    /** The committed items, then the preview and the items being edited that are not yet among them. */
    protected void drawItems(Canvas canvas) {
        for (DoodleItem item : items) {
            if (item.isVisible()) {
                item.draw(canvas);
            }
        }
        for (DoodleItem item : previewItems) {
            if (!items.contains(item) && item.isVisible()) {
                item.draw(canvas);
            }
        }
        for (DoodleItem item : editingItems) {
            if (!items.contains(item) && !previewItems.contains(item) && item.isVisible()) {
                item.draw(canvas);
            }
        }
    }

    @Override
    public void refresh() {
        postInvalidate();
    }

    // === touches ===

    public void setDefaultTouchDetector(TouchListener detector) {
        this.touchDetector = detector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector != null && touchDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setScrollingDoodle(boolean scrolling) {
        boolean ended = scrollingDoodle && !scrolling;
        scrollingDoodle = scrolling;
        if (ended) {
            notifyEditFlags();
        }
    }

    public boolean isScrollingDoodle() {
        return scrollingDoodle;
    }

    /** In edit mode a touch moves the page and the items instead of drawing. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (doodleListener != null) {
            doodleListener.setReadOnly(editMode);
        }
        refresh();
    }

    public boolean isMoveMode() {
        return editMode;
    }

    public boolean isSyncMode() {
        return syncMode;
    }

    @Override
    public boolean isEditable() {
        return !editMode;
    }

    // === pictures ===

    @Override
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.bitmap = backgroundBitmap;
        fitBitmap();
    }

    @Override
    public void setBackgroundBitmap(int backgroundBitmapResId) {
        setBackgroundBitmap(BitmapFactory.decodeResource(getResources(), backgroundBitmapResId));
    }

    /** A blank page (the size of the view) filled with a vertical gradient of the colours. */
    @Override
    public void setBackgroundBitmap(int[] colors) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (colors != null && colors.length > 0) {
            Canvas canvas = new Canvas(page);
            Paint paint = new Paint();
            if (colors.length == 1) {
                paint.setColor(colors[0]);
            } else {
                paint.setShader(new android.graphics.LinearGradient(0, 0, 0, height, colors, null, android.graphics.Shader.TileMode.CLAMP));
            }
            canvas.drawRect(0, 0, width, height, paint);
        }
        setBackgroundBitmap(page);
    }

    /**
     * The page picture and the layer of marks saved with it (either may be null; without a
     * picture the layer becomes the page).
     */
    @Override
    public void setLayerImgBitmap(Bitmap pageBitmap, Bitmap layer) {
        this.layerBitmap = pageBitmap != null ? layer : null;
        setBackgroundBitmap(pageBitmap != null ? pageBitmap : layer);
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The saved layer is fitted to the page height and centred across it. */
    private RectF getLayerRect() {
        float width = layerBitmap.getWidth() * bitmap.getHeight() / (float) layerBitmap.getHeight();
        float left = (bitmap.getWidth() - width) / 2;
        return new RectF(left, 0, left + width, bitmap.getHeight());
    }

    /**
     * Where the saved layer starts across the page, in doodle units: item positions stored with
     * the comment are measured from there, in page heights.
     */
    public float getOffset() {
        if (bitmap == null || layerBitmap == null) {
            return 0;
        }
        return getLayerRect().left;
    }

    public Bitmap getmLayerBitmap() {
        return layerBitmap;
    }

    @Override
    public boolean isLayerLocked(int layerIndex) {
        // layer 0 is the page picture, which is never drawn on
        return layerIndex == 0;
    }

    @Override
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        this.drawableOutside = isDrawableOutside;
        refresh();
    }

    // === items ===

    @Override
    public void addItem(DoodleItem item) {
        if (item == null || items.contains(item)) {
            return;
        }
        items.add(item);
        redoItems.clear();
        hasChanges = true;
        notifyEditFlags();
        refresh();
    }

    @Override
    public void removeItem(DoodleItem item) {
        if (item != null && items.remove(item)) {
            editingItems.remove(item);
            hasChanges = true;
            notifyEditFlags();
            refresh();
        }
    }

    /** Removes every item; nothing can be redone afterwards. */
    @Override
    public void clear() {
        items.clear();
        redoItems.clear();
        editingItems.clear();
        previewItems = Collections.emptyList();
        hasChanges = true;
        notifyEditFlags();
        refresh();
    }

    /** Selects the item and deselects every other selectable item. */
    @Override
    public void selectItem(DoodleItem item) {
        for (DoodleItem each : items) {
            if (each instanceof SelectableItem) {
                ((SelectableItem) each).setSelected(each == item);
            }
        }
        refresh();
    }

    @Override
    public boolean hasSelection() {
        for (DoodleItem item : items) {
            if (item instanceof com.quanevan.tyty.common.ui.doodle.BaseDoodleItem
                    && ((com.quanevan.tyty.common.ui.doodle.BaseDoodleItem) item).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the items, oldest first. */
    public List<DoodleItem> getAllItem() {
        return new ArrayList<>(items);
    }

    /** The items that are drawn (not undone), oldest first, then those previewed and not yet added. */
    public List<DoodleItem> getUnRevertItemStack() {
        List<DoodleItem> stack = new ArrayList<>(items);
        for (DoodleItem item : previewItems) {
            if (!stack.contains(item)) {
                stack.add(item);
            }
        }
        return stack;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getUndoItemCount() {
        return items.size();
    }

    public int getRedoItemCount() {
        return redoItems.size();
    }

    /** Takes back the last count items; they can be redone. */
    public void undo(int count) {
        boolean changed = false;
        for (int i = 0; i < count && !items.isEmpty(); i++) {
            DoodleItem item = items.remove(items.size() - 1);
            editingItems.remove(item);
            if (item instanceof SelectableItem) {
                ((SelectableItem) item).setSelected(false);
            }
            redoItems.push(item);
            changed = true;
        }
        if (changed) {
            hasChanges = true;
            notifyEditFlags();
            refresh();
        }
    }

    public void undo() {
        undo(1);
    }

    /** Puts back the item undone last. */
    public void redo() {
        if (redoItems.isEmpty()) {
            return;
        }
        items.add(redoItems.pop());
        hasChanges = true;
        notifyEditFlags();
        refresh();
    }

    /** The item is being changed by a gesture; it is drawn even before it is added. */
    public void beginItemEdit(DoodleItem item) {
        if (item == null) {
            return;
        }
        if (!editingItems.contains(item)) {
            editingItems.add(item);
        }
        if (item instanceof drawing.DoodleItem) {
            ((drawing.DoodleItem) item).setEditing(true);
        }
        refresh();
    }

    public void endItemEdit(DoodleItem item) {
        if (item == null) {
            return;
        }
        editingItems.remove(item);
        if (item instanceof drawing.DoodleItem) {
            ((drawing.DoodleItem) item).setEditing(false);
        }
        if (items.contains(item)) {
            hasChanges = true;
        }
        refresh();
    }

    /** Ends the edit of every item. */
    public void resetEditing() {
        for (DoodleItem item : new ArrayList<>(editingItems)) {
            endItemEdit(item);
        }
    }

    public void setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    public boolean hasUnsavedChanges() {
        return hasChanges;
    }

    /** Whether the page has marks: a saved layer or items. */
    public boolean hasDrawing() {
        return layerBitmap != null || !items.isEmpty();
    }

    protected void notifyEditFlags() {
        if (doodleListener != null) {
            doodleListener.setEditFlags(!items.isEmpty(), !redoItems.isEmpty());
        }
    }

    /**
     * Hands over the offset that brings the item back onto the page (0, 0 when it is on it
     * already).
     */
    @Override
    public void requestPoint(com.quanevan.tyty.common.ui.doodle.BaseDoodleItem item, @NonNull ValueCallback2<PointF> callback) {
        callback.onValue(offsetIntoPage(item.getBounds()));
    }

    protected PointF offsetIntoPage(RectF bounds) {
        PointF offset = new PointF();
        if (bitmap == null || bounds == null) {
            return offset;
        }
        if (bounds.left < 0) {
            offset.x = -bounds.left;
        } else if (bounds.right > bitmap.getWidth()) {
            offset.x = Math.max(-bounds.left, bitmap.getWidth() - bounds.right);
        }
        if (bounds.top < 0) {
            offset.y = -bounds.top;
        } else if (bounds.bottom > bitmap.getHeight()) {
            offset.y = Math.max(-bounds.top, bitmap.getHeight() - bounds.bottom);
        }
        return offset;
    }

    /** The page with the items drawn on it, at the size of the picture. */
    public Bitmap renderBitmap() {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (layerBitmap != null) {
            canvas.drawBitmap(layerBitmap, null, getLayerRect(), bitmapPaint);
        }
        Bitmap strokes = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas strokesCanvas = new Canvas(strokes);
        for (DoodleItem item : items) {
            if (item.isVisible()) {
                // the page holds the item, not the frame and handle shown on screen while it is picked
                boolean selected = item instanceof BaseDoodleItem && ((BaseDoodleItem) item).isSelected();
                if (selected) {
                    ((BaseDoodleItem) item).setSelected(false);
                }
                item.draw(strokesCanvas);
                if (selected) {
                    ((BaseDoodleItem) item).setSelected(true);
                }
            }
        }
        canvas.drawBitmap(strokes, 0, 0, bitmapPaint);
        return result;
    }

    // === pen settings ===

    @Override
    public void setPen(PenStyle pen) {
        if (pen != null) {
            this.pen = pen;
            refresh();
        }
    }

    @Override
    public PenStyle getPen() {
        return pen;
    }

    @Override
    public void setShape(ShapeStyle shape) {
        if (shape != null) {
            this.shape = shape;
            refresh();
        }
    }

    @Override
    public ShapeStyle getShape() {
        return shape;
    }

    @Override
    public void setPenStyle(PenManager.ePaintType value) {
        penStyle = new PaintTypeStyle(value);
    }

    @Override
    public PaintTypeStyle getPenStyle() {
        return penStyle;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setColor(PaintColor color) {
        if (color != null) {
            this.color = color;
        }
    }

    @Override
    public PaintColor getColor() {
        return color;
    }

    @Override
    public void setFillColor(PaintColor color) {
        if (color != null) {
            this.fillColor = color;
        }
    }

    /**
     * Fills the area around (openX, openY) (doodle coordinates) that has the colour of that point
     * on the drawn page with the colour, and hands over the filled page (null when the point is
     * off the page).
     */
    @Override
    public void setFillColor(PaintColor color, float openX, float openY, ValueCallback2<Bitmap> callback) {
        setFillColor(color);
        Bitmap page = renderBitmap();
        int x = (int) openX;
        int y = (int) openY;
        if (page == null || x < 0 || y < 0 || x >= page.getWidth() || y >= page.getHeight()) {
            if (callback != null) {
                callback.onValue(null);
            }
            return;
        }
        Paint probe = new Paint();
        color.config(null, probe);
        floodFill(page, x, y, probe.getColor());
        if (callback != null) {
            callback.onValue(page);
        }
    }

    private static void floodFill(Bitmap page, int startX, int startY, int newColor) {
        int width = page.getWidth();
        int height = page.getHeight();
        int[] pixels = new int[width * height];
        page.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[startY * width + startX];
        if (target == newColor) {
            return;
        }
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(startY * width + startX);
        while (!queue.isEmpty()) {
            int index = queue.poll();
            if (pixels[index] != target) {
                continue;
            }
            pixels[index] = newColor;
            int px = index % width;
            int py = index / width;
            if (px > 0) queue.add(index - 1);
            if (px < width - 1) queue.add(index + 1);
            if (py > 0) queue.add(index - width);
            if (py < height - 1) queue.add(index + width);
        }
        page.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    public PaintColor getFillColor() {
        return fillColor;
    }

    /** Alpha of new items, from 0 to 100. */
    @Override
    public void setmAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getmAlpha() {
        return alpha;
    }
}
