package app.doodle;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.quanevan.tyty.common.ui.doodle.DoodlePath;
import com.quanevan.tyty.common.ui.doodle.DoodlePen;
import com.quanevan.tyty.common.ui.doodle.DoodleView;

import doodle.DoodleCanvas;
import doodle.DoodleItem;
import doodle.PenStyle;
import doodle.SelectableItem;

/**
 * The touch state of one doodle view and the gestures every doodle view shares: pinch zoom around
 * the fingers, and bringing the page back into view when a gesture ends. Subclasses decide what
 * down, scroll, tap and up do; TouchDetector delivers the events.
 */
public class DoodleEvents {

    /** Hears the selection and the taps that the doodle view does not handle itself. */
    public interface DoodleEventListener {
        /** An item was selected (selected true) or deselected; item is null when none is left. */
        void onItemSelected(DoodleCanvas canvas, SelectableItem item, boolean selected);

        /** A tap with a pen that places items (the text pen), at doodle point (x, y). */
        void onPlacementTap(DoodleCanvas canvas, float x, float y);

        /** A tap with a pen that picks a point (the copy pen), at doodle point (x, y). */
        void onPickerTap(DoodleCanvas canvas, float x, float y);
    }

    /** Hears taps on the selected item: inside it, or on its frame (asking to delete it). */
    public interface DoodleItemTapListener {
        void onItemTap(DoodleItem item);

        void onDeleteRequest(DoodleItem item);
    }

    /** Hears the end of a gesture, once the item being edited has settled. */
    public interface GestureEndListener {
        void onGestureEnd();
    }

    private static final float MAX_SCALE = 5f;

    protected DoodleView doodleView;
    protected DoodleEventListener eventListener;
    protected DoodleItemTapListener itemListener;
    protected GestureEndListener upListener;

    protected SelectableItem selectedItem;
    protected TouchIndicator indicator = new TouchIndicator();

    /** Touch points in view coordinates: where the finger went down, is now, and was before. */
    protected float downX;
    protected float downY;
    protected float touchX;
    protected float touchY;
    protected float lastTouchX;
    protected float lastTouchY;

    /** The stroke or path being drawn by the current gesture, and the path it follows. */
    protected DoodleStroke stroke;
    protected DoodlePath pathItem;
    protected Path path;

    /** The selected item's centre when the gesture began, and the angle offset of a rotation. */
    protected float itemStartX;
    protected float itemStartY;
    protected float rotationOffset;

    private float scaleFocusX;
    private float scaleFocusY;
    private ValueAnimator boundsAnimator;

    public DoodleEvents(DoodleView doodleView, DoodleEventListener eventListener) {
        this.doodleView = doodleView;
        this.eventListener = eventListener;
    }

    public void setItemTapListener(DoodleItemTapListener itemListener) {
        this.itemListener = itemListener;
    }

    public SelectableItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(SelectableItem item) {
        if (selectedItem == item) {
            return;
        }
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        selectedItem = item;
        if (item != null) {
            item.setSelected(true);
        }
        if (eventListener != null) {
            eventListener.onItemSelected(doodleView, item, item != null);
        }
        doodleView.refresh();
    }

    /** Called by TouchDetector when the first finger goes down, before onDown. */
    void recordDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        if (boundsAnimator != null) {
            boundsAnimator.cancel();
        }
    }

    public void onDown(MotionEvent event) {
        lastTouchX = touchX = event.getX();
        lastTouchY = touchY = event.getY();
    }

    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        lastTouchX = touchX;
        lastTouchY = touchY;
        touchX = currentEvent.getX();
        touchY = currentEvent.getY();
        return false;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /** The end of a scroll. */
    public void onUp(MotionEvent event) {
    }

    /** The end of every gesture: the page is brought back into view. */
    public void onActionUp(GestureInput input, MotionEvent event) {
        endGesture(true);
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaleFocusX = detector.getFocusX();
        scaleFocusY = detector.getFocusY();
        return true;
    }

    /**
     * Zooms around the point between the fingers and follows the fingers when they move
     * together.
     */
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = doodleView.getDoodleScale() * detector.getScaleFactor();
        scale = Math.max(doodleView.getDoodleMinScale(), Math.min(MAX_SCALE, scale));
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        doodleView.setDoodleScale(scale, doodleView.toDoodleX(focusX), doodleView.toDoodleY(focusY));
        doodleView.setDoodleTranslationX(doodleView.getDoodleTranslationX() + focusX - scaleFocusX);
        doodleView.setDoodleTranslationY(doodleView.getDoodleTranslationY() + focusY - scaleFocusY);
        scaleFocusX = focusX;
        scaleFocusY = focusY;
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        endGesture(true);
    }

    /**
     * Brings the page back so that it covers the view (or sits centred when it is smaller than
     * the view), moving there over a short animation when animate is set.
     */
    protected void endGesture(boolean animate) {
        final float fromX = doodleView.getDoodleTranslationX();
        final float fromY = doodleView.getDoodleTranslationY();
        final float toX = doodleView.clampTranslationX(fromX);
        final float toY = doodleView.clampTranslationY(fromY);
        if (fromX == toX && fromY == toY) {
            return;
        }
        if (!animate) {
            doodleView.setDoodleTranslationX(toX);
            doodleView.setDoodleTranslationY(toY);
            return;
        }
        if (boundsAnimator != null) {
            boundsAnimator.cancel();
        }
        boundsAnimator = ValueAnimator.ofFloat(0f, 1f);
        boundsAnimator.setDuration(150);
        boundsAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            doodleView.setDoodleTranslationX(fromX + (toX - fromX) * fraction);
            doodleView.setDoodleTranslationY(fromY + (toY - fromY) * fraction);
        });
        boundsAnimator.start();
    }

    /** Pens whose tap places an item. */
    protected boolean isPlacementPen(PenStyle pen) {
        return pen == DoodlePen.TEXT;
    }

    /** Pens whose tap picks a point. */
    protected boolean isPickerPen(PenStyle pen) {
        return pen == DoodlePen.COPY;
    }
}
