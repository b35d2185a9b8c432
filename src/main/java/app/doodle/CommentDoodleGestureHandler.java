/*
 * Turns touch gestures on a comment doodle view into drawing, item dragging, rotation, selection
 * and placement. onDown picks what the gesture acts on: an item to drag, the selected item (or its
 * rotate handle), the copy-pen indicator, or a new stroke or path. onScroll then updates that
 * target from the finger's travel since the down point, and onUp finishes it by ending item edits
 * and, in sync mode, committing items. lastDraggedItem and the inherited touch, selection and
 * drawing fields are shared across these calls, so onDown must run before onScroll and onUp of the
 * same gesture. When doodling is off, taps only go through selectItemUnderTouch and scrolls only
 * pan.
 */
package app.doodle;

import android.graphics.Path;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.quanevan.tyty.common.app.AppBootstrap;
import app.graphics.util.DisplayUtils;
import app.helper.DoodleMarkItem;
import callback.ValueCallback2;
import doodle.DoodleItem;
import doodle.SelectableItem;
import com.quanevan.tyty.common.ui.doodle.BaseDoodleItem;
import com.quanevan.tyty.common.ui.doodle.CommentDoodleView;
import com.quanevan.tyty.common.ui.doodle.DoodlePath;
import com.quanevan.tyty.common.ui.doodle.DoodlePen;
import com.quanevan.tyty.common.ui.doodle.DoodleShape;
import com.quanevan.tyty.common.ui.doodle.DoodleView;

import java.util.ArrayList;
import java.util.List;

public class CommentDoodleGestureHandler extends DoodleEvents {
    /**
     * Item grabbed in onDown that is not the selected one. While it is set, onScroll moves it and
     * onUp handles it instead of selectedItem. It is set to null only inside the requestPoint
     * callback in onUp, which runs when the item is still editing.
     */
    protected SelectableItem lastDraggedItem;
    /**
     * Doodle-space center of lastDraggedItem at touch down. onScroll adds the finger's
     * doodle-space travel since downX/downY to these values.
     */
    protected float dragStartX;
    protected float dragStartY;
    /**
     * Passed to DoodleMarkItem.createWithRatio when a BITMAP-pen tap places a new mark.
     */
    private boolean useOriginalSize;
    /**
     * Taken from the session setting when the handler is created (later changes of the setting
     * are not seen here); setDoodleEnabled changes it.
     */
    private boolean doodleEnabled = AppBootstrap.userSession.isDoodleEnabled();

    /**
     * getDoodleView casts doodleView to CommentDoodleView and relies on this constructor's
     * parameter type.
     */
    public CommentDoodleGestureHandler(CommentDoodleView doodleView, DoodleEvents.DoodleEventListener eventListener) {
        super(doodleView, eventListener);
    }

    /**
     * Returns true only when a resizable item was offered for deletion and an itemListener exists.
     * An unfilled item under the touch ends the search with nothing selected.
     */
    private boolean selectItemUnderTouch() {
        boolean selected = false;

        List<DoodleItem> items = doodleView.getAllItem();
        int itemCount = items.size();
        // Items are scanned from the end of getAllItem, so the last-added item under the touch is
        // the one considered.
        for (int i = itemCount - 1; i >= 0; i--) {
            SelectableItem item = (SelectableItem) items.get(i);
            // An unfilled item that is hit blocks everything below it, so the touch never reaches
            // through it to other items.
            if (!item.isFilled() && item.intersects(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY))) {
                break;
            }
            if (item.intersects(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY))) {
                if (item.isResizable() && itemListener != null) {
                    // Editing is reset before this item enters edit mode, so the delete request
                    // goes out with this item as the one being edited.
                    getDoodleView().resetEditing();
                    getDoodleView().beginItemEdit(item);
                    itemListener.onDeleteRequest(item);
                    selected = true;
                    break;
                }
                // A hit on an item that is not resizable, or a hit when there is no itemListener,
                // still ends the search without selecting anything.
                break;
            }
        }
        return selected;
    }

    @Override
    public void onActionUp(final GestureInput input, MotionEvent event) {
        // An item still in edit mode asks its canvas for a point offset and moves by that offset
        // from its center at release. The gesture-end listener fires inside that callback, after
        // the move, so listeners see the final position.
        if (selectedItem != null && selectedItem.isEditing()) {
            doodleView.setHasChanges(true);
            // Center is captured before the asynchronous request, so the offset is applied to the
            // position at release. For example, center (40, 60) and offset (5, -3) give moveTo(45,
            // 57).
            final float startX = selectedItem.getCenter().x;
            final float startY = selectedItem.getCenter().y;
            selectedItem.getCanvas().requestPoint((BaseDoodleItem) selectedItem, new ValueCallback2<PointF>() {
                @Override
                public void onValue(PointF offset) {
                    // A null or zero offset leaves the item where it is and skips the refresh.
                    if (null != offset && (offset.x != 0 || offset.y != 0)) {
                        selectedItem.moveTo(startX + offset.x, startY + offset.y);
                        doodleView.refresh();
                    }

                    if (null != upListener) {
                        upListener.onGestureEnd();
                    }
                }
            });
        } else {
            if (null != upListener) {
                upListener.onGestureEnd();
            }

            // endGesture(true) runs only on this branch; the editing branch finishes through the
            // callback alone.
            endGesture(true);
        }
    }

    @Override
    public void onUp(MotionEvent event) {
        // Nothing is recorded while doodling is off, so touchX/touchY keep their previous values.
        if (!doodleEnabled) {
            return;
        }

        // Current point shifts into the last point before the release point is read, the same way
        // onScroll and onSingleTapUp do.
        lastTouchX = touchX;
        lastTouchY = touchY;

        touchX = event.getX();
        touchY = event.getY();

        doodleView.setScrollingDoodle(false);

        // A dragged item takes priority over the selected item, because onDown returns before
        // touching selectedItem when it starts a drag.
        if (lastDraggedItem != null) {
            lastDraggedItem.translate(0, 0);
            doodleView.setHasChanges(true);

            // The drag's edit session ends inside the callback, after the offset move. Until that
            // callback runs, lastDraggedItem stays set.
            if (lastDraggedItem.isEditing()) {
                final float startX = lastDraggedItem.getCenter().x;
                final float startY = lastDraggedItem.getCenter().y;
                lastDraggedItem.getCanvas().requestPoint((BaseDoodleItem) lastDraggedItem, new ValueCallback2<PointF>() {
                    @Override
                    public void onValue(PointF offset) {
                        if (null != offset && (offset.x != 0 || offset.y != 0)) {
                            lastDraggedItem.moveTo(startX + offset.x, startY + offset.y);
                            doodleView.refresh();
                        }

                        doodleView.endItemEdit(lastDraggedItem);
                        lastDraggedItem = null;
                    }
                });
            }
        } else {
            if (selectedItem != null) {
                // Releasing clears the rotating flag that onDown sets on a rotate-handle hit, so
                // the next scroll moves the item instead of rotating it.
                if (selectedItem instanceof AppContext) {
                    AppContext sprite = (AppContext) selectedItem;
                    sprite.setRotating(false);
                }
                // Same translate(0, 0) call as the dragged branch; it follows onDown's translate
                // of the selected item by the bitmap size.
                selectedItem.translate(0, 0);
                doodleView.setHasChanges(true);

                // Unlike the dragged item, the selected item stays in edit mode here; only the
                // offset move is applied.
                if (selectedItem.isEditing()) {
                    final float startX = selectedItem.getCenter().x;
                    final float startY = selectedItem.getCenter().y;
                    selectedItem.getCanvas().requestPoint((BaseDoodleItem) selectedItem, new ValueCallback2<PointF>() {
                        @Override
                        public void onValue(PointF offset) {
                            if (null != offset && (offset.x != 0 || offset.y != 0)) {
                                selectedItem.moveTo(startX + offset.x, startY + offset.y);
                                doodleView.refresh();
                            }
                        }
                    });
                }
            } else {
                // With nothing dragged or selected, the gesture is ended here only in move mode.
                if (doodleView.isMoveMode()) {
                    endGesture(true);
                }
            }
        }

        if (pathItem != null) {
            // In sync mode the finished path leaves edit mode, and the unreverted stack is
            // committed on a later frame through post. The stack is copied into a new list first.
            if (doodleView.isSyncMode()) {
                doodleView.endItemEdit(pathItem);
                doodleView.post(new Runnable() {
                    @Override
                    public void run() {
                        List<DoodleItem> itemList = new ArrayList<>(doodleView.getUnRevertItemStack());
                        app.doodle.CommentDoodleGestureHandler.this.getDoodleView().commitItems(itemList);
                    }
                });
            }

            // Cleared in every mode, so the next onDown starts a fresh path.
            pathItem = null;
        }

        if (stroke != null) {
            // The stroke receives the release event before its edit session ends in sync mode.
            stroke.end(event);

            if (doodleView.isSyncMode()) {
                doodleView.endItemEdit(stroke);
            }

            stroke = null;
        }

        doodleView.refresh();
    }

    @Override
    public void onDown(MotionEvent event) {
        if (!doodleEnabled) {
            return;
        }

        // The down point seeds both the current and last positions, so the first quadTo in
        // onScroll starts from it.
        lastTouchX = touchX = event.getX();
        lastTouchY = touchY = event.getY();

        // Paired with setScrollingDoodle(false) in onUp.
        doodleView.setScrollingDoodle(true);

        // Start dragging the topmost item under the finger unless it is the selected one;
        // an empty item under the finger stops the search
        List<DoodleItem> items = doodleView.getAllItem();
        int itemCount = items.size();
        for (int i = itemCount - 1; i >= 0; i--) {
            SelectableItem item = (SelectableItem) items.get(i);
            if (!item.isFilled() && item.intersects(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY))) {
                break;
            }
            if (item.intersects(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY))) {
                // A hit on the selected item itself falls through to the selected-item branch
                // below, so that item is moved or rotated rather than dragged.
                if (item != selectedItem) {
                    lastDraggedItem = item;
                    doodleView.beginItemEdit(item);
                    PointF center = item.getCenter();
                    dragStartX = center.x;
                    dragStartY = center.y;
                    // Returning here skips all drawing setup; the starting center just stored is
                    // what onScroll offsets.
                    return;
                }
                break;
            }
        }

        if (selectedItem != null) {
            PointF center = selectedItem.getCenter();
            // Center at down; onScroll adds the finger's travel to it to move the selected item.
            itemStartX = center.x;
            itemStartY = center.y;
            if (selectedItem instanceof AppContext) {
                AppContext sprite = (AppContext) selectedItem;
                // A rotate-handle hit switches the item to rotating and stores rotationOffset.
                // onScroll adds that offset to the angle from DisplayUtils.angleBetween to get the
                // new rotation.
                if (sprite.hitsRotateHandle(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY))) {
                    AppContext sprite2 = (AppContext) selectedItem;
                    sprite2.setRotating(true);
                    rotationOffset = selectedItem.getOpacity() - DisplayUtils.angleBetween(selectedItem.getRotationAngle(), selectedItem.getHeight(),
                            doodleView.toDoodleX(touchX),
                            doodleView.toDoodleY(touchY));

                }
            }
            // onUp calls translate(0, 0) on the same item when the finger lifts.
            selectedItem.translate(doodleView.getBitmap().getWidth(), doodleView.getBitmap().getHeight());
        } else {
            // With the copy pen, touching the indicator shows it without highlighting
            if (doodleView.getPen() == DoodlePen.COPY &&
                    indicator.containsPoint(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY),
                            doodleView.getSize())) {
                indicator.setVisible(true);
                indicator.setHighlighted(false);
            } else {
                if (doodleView.getPen() == DoodlePen.COPY) {
                    // Do not show the copy pen indicator
                    indicator.setVisible(false);

                    // If the indicator is not highlighted yet, highlight it
                    if (!indicator.isHighlighted()) {
                        indicator.setHighlighted(true);
                        // The touch becomes the start point and the indicator's current position
                        // becomes the anchor. onScroll uses both to move the indicator along with
                        // the finger.
                        indicator.setStartFromAnchor(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY));
                    }
                }

                // Only BRUSH and ERASER create a drawing target here; with other pens nothing is
                // drawn.
                if (doodleView.getPen() == DoodlePen.BRUSH || doodleView.getPen() == DoodlePen.ERASER) {
                    // Stroke-based styles get a DoodleStroke that is fed raw events. Other styles
                    // build an android Path in doodle coordinates.
                    if (doodleView.getPenStyle().usesStroke()) {
                        stroke = DoodleStroke.create(doodleView);
                        stroke.begin(event);

                        // Sync mode keeps the new stroke in edit mode instead of adding it to the
                        // view; onUp ends that edit.
                        if (doodleView.isSyncMode()) {
                            doodleView.beginItemEdit(stroke);
                        } else {
                            doodleView.addItem(stroke);
                        }
                    } else {
                        // use path and paint
                        path = new Path();
                        path.moveTo(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY));

                        // Freehand starts from the moved-to point. Other shapes take a start and
                        // an end corner, which onScroll updates as the finger moves.
                        if (doodleView.getShape() == DoodleShape.HAND_WRITE) {
                            pathItem = DoodlePath.fromPath(doodleView, path);
                        } else {
                            DoodleView view = doodleView;
                            pathItem = DoodlePath.fromShape(view,
                                    view.toDoodleX(downX),
                                    doodleView.toDoodleY(downY),
                                    doodleView.toDoodleX(touchX),
                                    doodleView.toDoodleY(touchY));
                        }

                        if (doodleView.isSyncMode()) {
                            // Preview the new path in front of the unreverted items
                            List<DoodleItem> list = new ArrayList<>(doodleView.getUnRevertItemStack());
                            list.add(0, pathItem);

                            getDoodleView().previewItems(list);
                        } else {
                            doodleView.addItem(pathItem);
                        }
                    }
                }
            }
        }

        doodleView.refresh();
    }

    @Override
    public void setSelectedItem(SelectableItem item) {
        // Selecting the already selected item returns after the field is set, without any listener
        // calls or edit changes.
        SelectableItem temp = selectedItem;
        selectedItem = item;

        if (temp != null) {
            if (item == temp) {
                return;
            }

            // The previous item is deselected, reported and taken out of edit mode before the new
            // item is selected and put into edit mode.
            temp.setSelected(false);

            if (eventListener != null) {
                eventListener.onItemSelected(doodleView, temp, false);
            }

            doodleView.endItemEdit(temp);
        }

        if (selectedItem != null) {
            selectedItem.setSelected(true);
            if (eventListener != null) {
                eventListener.onItemSelected(doodleView, selectedItem, true);
            }

            doodleView.beginItemEdit(selectedItem);
        } else {
            // Clearing the selection reports onItemSelected with null even when nothing was
            // selected before.
            if (eventListener != null) {
                eventListener.onItemSelected(doodleView, null, false);
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        if (!doodleEnabled) {//平移
            // Scrolls pan only while zoomed in past the minimum scale. Returning false reports the
            // event as not consumed.
            if (getDoodleView().getDoodleScale() > getDoodleView().getDoodleMinScale()) {
                // distanceX/Y are the previous position minus the current one, so they are
                // subtracted. For example, a finger moving right by 10 px gives distanceX -10 and
                // raises the translation by 10.
                doodleView.setDoodleTranslationX(doodleView.getDoodleTranslationX() - distanceX);
                doodleView.setDoodleTranslationY(doodleView.getDoodleTranslationY() - distanceY);
            }
            return false;
        }

        lastTouchX = touchX;
        lastTouchY = touchY;

        touchX = currentEvent.getX();
        touchY = currentEvent.getY();

        if (lastDraggedItem != null) {
            // Position is the start center plus total travel since down, not a sum of deltas. For
            // example, dragStart (100, 80) with the finger going from doodle (20, 30) to (50, 25)
            // gives moveTo(130, 75).
            lastDraggedItem.moveTo(dragStartX + doodleView.toDoodleX(touchX) - doodleView.toDoodleX(downX),
                    dragStartY + doodleView.toDoodleY(touchY) - doodleView.toDoodleY(downY));
        } else {
            if (selectedItem != null) {
                if (selectedItem instanceof AppContext) {
                    AppContext sprite = (AppContext) selectedItem;
                    if (sprite.isRotating()) {
                        // While rotating, the new angle is rotationOffset from onDown plus the
                        // angle at the current finger position.
                        selectedItem.rotate(rotationOffset + DisplayUtils.angleBetween(selectedItem.getRotationAngle(), selectedItem.getHeight(),
                                doodleView.toDoodleX(touchX),
                                doodleView.toDoodleY(touchY)));
                    } else selectedItem.moveTo(itemStartX + doodleView.toDoodleX(touchX) - doodleView.toDoodleX(downX), itemStartY + doodleView.toDoodleY(touchY) - doodleView.toDoodleY(downY));
                } else
                    selectedItem.moveTo(itemStartX + doodleView.toDoodleX(touchX) - doodleView.toDoodleX(downX), itemStartY + doodleView.toDoodleY(touchY) - doodleView.toDoodleY(downY));

            } else {
                // In move mode, scrolling pans the view
                if (doodleView.isMoveMode()) {
                    // 滑动, 绘制处也可以滑动

                    if (getDoodleView().getDoodleScale() > getDoodleView().getDoodleMinScale()) {
                        doodleView.setDoodleTranslationX(doodleView.getDoodleTranslationX() - distanceX);
                        doodleView.setDoodleTranslationY(doodleView.getDoodleTranslationY() - distanceY);
                    }
                } else {
                    // If the pen is a copy pen and the indicator is visible, then
                    // move the indicator to wherever the user's finger is located
                    if (doodleView.getPen() == DoodlePen.COPY &&
                            indicator.isVisible()) {
                        indicator.setPosition(doodleView.toDoodleX(touchX),
                                doodleView.toDoodleY(touchY));
                    } else {
                        if (doodleView.getPen() == DoodlePen.COPY) {
                            // Move the indicator at the same rate as the user's finger,
                            // so that the finger remains at the same relative position within the circle
                            indicator.setPosition(indicator.getAnchorX() +
                                            doodleView.toDoodleX(touchX) -
                                            indicator.getStartX(),
                                    indicator.getAnchorY() +
                                            doodleView.toDoodleY(touchY) -
                                            indicator.getStartY());
                        }

                        // Uses the stroke, path or pathItem that onDown created for this pen and
                        // style.
                        if (doodleView.getPen() == DoodlePen.BRUSH || doodleView.getPen() == DoodlePen.ERASER) {
                            if (doodleView.getPenStyle().usesStroke()) {
                                stroke.move(currentEvent);
                            } else {
                                if (doodleView.getShape() == DoodleShape.HAND_WRITE) {
                                    Log.e("hy", "mLastTouchX    " + doodleView.toDoodleX(lastTouchX) + " ||  mLastTouchY    " + doodleView.toDoodleX(lastTouchY));
                                    // The curve uses the previous touch as its control point and
                                    // the midpoint of the previous and current touches as its end,
                                    // which smooths the line. For example, last (10, 10) and
                                    // current (20, 14) give control (10, 10) and end (15, 12)
                                    // before doodle mapping.
                                    path.quadTo(doodleView.toDoodleX(lastTouchX), doodleView.toDoodleY(lastTouchY),
                                            doodleView.toDoodleX((touchX + lastTouchX) / 2),
                                            doodleView.toDoodleY((touchY + lastTouchY) / 2));
                                    // setPath runs on every move so the item holds the grown path.
                                    pathItem.setPath(path);
                                } else {
                                    DoodleView view = doodleView;
                                    // Shapes are redrawn from the down point to the current finger
                                    // position on each scroll.
                                    pathItem.setShapePoints(view.toDoodleX(downX),
                                            view.toDoodleY(downY),
                                            view.toDoodleX(touchX), view
                                                    .toDoodleY(touchY));
                                }
                            }
                        }
                    }
                }
            }
        }
        doodleView.refresh();

        // Returning true marks the scroll as consumed while doodling is on.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        lastTouchX = touchX;
        lastTouchY = touchY;

        touchX = event.getX();
        touchY = event.getY();

        if (!doodleEnabled) {
            // With doodling off, a tap can only offer an item under the touch for deletion.
            return selectItemUnderTouch();
        }

        // Kept so that a second tap on the same item can be told apart from the first one.
        SelectableItem previousItem = getSelectedItem();
        boolean isItemTap = false;

        List<DoodleItem> items = doodleView.getAllItem();

        int itemCount = items.size();
        for (int i = itemCount - 1; i >= 0; i--) {
            SelectableItem item = (SelectableItem) items.get(i);
            if (!item.isFilled() && item.intersects(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY))) {
                break;
            }
            if (item.intersects(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY))) {
                // The hit item becomes selected, with listener calls, and its center is stored as
                // the move start.
                setSelectedItem(item);
                isItemTap = true;
                PointF center = item.getCenter();

                itemStartX = center.x;
                itemStartY = center.y;
                break;
            }
        }

        if (isItemTap) {
            // If the user is tapping on the same selected item again, then handle the tap accordingly
            if (previousItem == selectedItem && selectedItem != null) {
                // A tap inside the item is reported as a tap, a tap on its frame offers a resizable item for deletion
                if (selectedItem.containsPoint(doodleView.toDoodleX(touchX), doodleView.toDoodleY(touchY))) {
                    if (itemListener != null) {
                        itemListener.onItemTap(selectedItem);
                    }
                } else if (selectedItem.isResizable()) {
                    if (itemListener != null) {
                        itemListener.onDeleteRequest(selectedItem);
                    }
                }
            }
        } else {
            // A BITMAP-pen tap on empty space with nothing selected creates a mark at the touch
            // point and asks the view for a placement offset. The item is added only inside the
            // callback.
            if (getDoodleView().getPen() == DoodlePen.BITMAP && selectedItem == null) {
                final DoodleMarkItem item = DoodleMarkItem.createWithRatio(getDoodleView(), useOriginalSize, getDoodleView().toDoodleX(touchX), getDoodleView().toDoodleY(touchY));
                // Center before placement; the callback moves the mark by the offset from here.
                // For example, center (30, 30) and offset (0, 12) give (30, 42).
                final float startX = item.getCenter().x;
                final float startY = item.getCenter().y;
                getDoodleView().placeItem(item, new ValueCallback2<PointF>() {
                    @Override
                    public void onValue(PointF offset) {
                        if (null != offset && (offset.x != 0 || offset.y != 0)) {
                            item.moveTo(startX + offset.x, startY + offset.y);
                        }
                        getDoodleView().addItem(item);
                    }
                });

                return true;
            }

            // A tap on empty space first clears an existing selection. The tap acts on the pen
            // only when nothing was selected.
            if (selectedItem != null) {
                setSelectedItem(null);
            } else {
                if (isPlacementPen(doodleView.getPen())) {
                    if (eventListener != null) {
                        eventListener.onPlacementTap(doodleView,
                                doodleView.toDoodleX(touchX),
                                doodleView.toDoodleY(touchY));
                    }
                } else if (isPickerPen(doodleView.getPen())) {
                    if (eventListener != null) {
                        eventListener.onPickerTap(doodleView,
                                doodleView.toDoodleX(touchX),
                                doodleView.toDoodleY(touchY));
                    }
                } else {
                    // Other pens replay the tap as a tiny gesture: down, a one-pixel move of the
                    // same event shifted by (1, 1), then up. This way a tap draws like a very
                    // short drag.
                    onDown(event);
                    event.offsetLocation(1, 1);
                    onScroll(event, event, 1.f, 1.f);
                    onUp(event);
                }
            }
        }

        doodleView.refresh();

        return true;
    }

    public CommentDoodleView getDoodleView() {
        return (CommentDoodleView) doodleView;
    }

    /** Turns drawing and item dragging on or off; off, taps only open items and scrolls only pan. */
    public void setDoodleEnabled(boolean doodleEnabled) {
        this.doodleEnabled = doodleEnabled;
    }

    /**
     * Affects only marks created by later BITMAP-pen taps.
     */
    public void setUseOriginalSize(boolean useOriginalSize) {
        this.useOriginalSize = useOriginalSize;
    }

}
