/*
 * Draws a divider drawable between RecyclerView items and reserves room for it. The divider is the
 * theme's listDivider or a solid-colored rectangle whose thickness is dividerWidth scaled by
 * SizeUtils. getItemOffsets reserves the room and onDraw paints into it. Orientation 1 (VERTICAL)
 * puts a horizontal line under each item, and 0 puts a vertical line at each item's right edge.
 * The last item gets no divider unless showLastDivider is set.
 */
package com.quanevan.tyty.inst.customView.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.device.SizeUtils;

public class DefDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The theme attribute read for the default divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private boolean showLastDivider;
    /**
     * Number of trailing items left without a drawn line in vertical lists; 1 skips only the last.
     * getItemOffsets still reserves room by the last-item rule alone.
     */
    private int skipCount = 1;
    private int orientation;
    /**
     * Insets are used as item offsets only when there is no divider; insetLeft and insetRight also
     * narrow the line when the list clips to padding.
     */
    int insetBottom = 0;
    int insetTop;
    int insetLeft;
    int insetRight;
    private final Rect bounds = new Rect();

    public DefDividerItemDecoration(Context context, int orientation, boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.divider = a.getDrawable(0);
        // A missing theme divider is only logged; onDraw then draws nothing and the offsets come
        // from the insets.
        if (divider == null) {
            Log.w("DividerItem", "@android:attr/listDivider was not set in the theme used for this DividerItemDecoration. Please set that attribute all call setDrawable()");
        }

        a.recycle();
        this.setOrientation(orientation);
    }

    /**
     * Thickness goes to the intrinsic height for vertical lists and to the intrinsic width
     * otherwise, matching what getItemOffsets and the draw methods read.
     */
    public DefDividerItemDecoration(Context context, int orientation, int color, int dividerWidth, boolean showLastDivider) {
        this(context, orientation, showLastDivider);
        ShapeDrawable inside = new ShapeDrawable(new RectShape());
        inside.getPaint().setColor(color);
        inside.getPaint().setStyle(Paint.Style.FILL);

        int width = SizeUtils.scaleWidth(dividerWidth);
        if (orientation == DividerItemDecoration.VERTICAL) {
            inside.setIntrinsicHeight(width);
        } else {
            inside.setIntrinsicWidth(width);
        }

        this.setDrawable(inside);
    }

    /**
     * Vertical list with no last divider, plus a custom skipCount for drawing.
     */
    public DefDividerItemDecoration(Context context, int color, int dividerWidth, int skipCount) {
        this(context, DividerItemDecoration.VERTICAL, color, dividerWidth, false);
        this.skipCount = skipCount;
    }

    public DefDividerItemDecoration(Context context, int color, int dividerWidth) {
        this(context, DividerItemDecoration.VERTICAL, color, dividerWidth, false);
    }

    /**
     * Color 0 is fully transparent, so this reserves dividerWidth of spacing with an invisible
     * line.
     */
    public DefDividerItemDecoration(Context context, int dividerWidth) {
        this(context, 0, dividerWidth);
    }

    /**
     * Horizontal insets are scaled by width and vertical insets by height.
     */
    public void setInsets(int insetLeft, int insetTop, int insetRight, int insetBottom) {
        this.insetLeft = SizeUtils.scaleWidth(insetLeft);
        this.insetTop = SizeUtils.scaleHeight(insetTop);
        this.insetRight = SizeUtils.scaleWidth(insetRight);
        this.insetBottom = SizeUtils.scaleHeight(insetBottom);
    }

    public void setOrientation(int orientation) {
        // Accepts only 0 (HORIZONTAL) and 1 (VERTICAL).
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        } else {
            this.orientation = orientation;
        }
    }

    public void setDrawable(@NonNull Drawable drawable) {
        // Null still throws even though the parameter is marked @NonNull.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        } else {
            this.divider = drawable;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Needs both a layout manager and a divider; a vertical list is drawn with drawHorizontal.
        if (parent.getLayoutManager() != null && this.divider != null) {
            if (this.orientation == DividerItemDecoration.VERTICAL) {
                this.drawHorizontal(c, parent, state);
            } else {
                this.drawVertical(c, parent, state);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no divider, every item gets the four insets and no divider room.
        if (divider == null) {
            outRect.set(insetLeft, insetTop, insetRight, insetBottom);
        } else if (orientation == 1) {
            // Index of the last item. Example: with 5 items, positions 0 to 3 get room and
            // position 4 gets none unless showLastDivider is set.
            int itemCount = state.getItemCount() - 1;
            int pos = parent.getChildAdapterPosition(view);
            // A detached view's position is NO_POSITION (-1), which is below the last index, so it
            // still gets room.
            if (showLastDivider || pos < itemCount) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            int itemCount = state.getItemCount() - 1;
            int pos = parent.getChildAdapterPosition(view);
            if (showLastDivider || pos < itemCount) {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Draws vertical lines for a horizontal list, each at the right edge of its item's decorated
     * bounds.
     */
    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        int top;
        int bottom;
        // When clipping to padding, lines are clipped to the padded area and span its height;
        // otherwise they span the full height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        int childCount = parent.getChildCount();
        int itemCount = state.getItemCount() - 1;

        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (showLastDivider || pos < itemCount) {
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, this.bounds);
                // Adding translationX makes the line follow an item while it animates.
                int right = this.bounds.right + Math.round(child.getTranslationX());
                int left = right - this.divider.getIntrinsicWidth();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }
        }

        c.restore();
    }

    /**
     * Draws horizontal lines for a vertical list, each ending at the bottom edge of its item's
     * decorated bounds, so it fills the room reserved below the item.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        int left;
        int right;
        if (parent.getClipToPadding()) {
            // Side insets narrow the line only when clipping to padding; otherwise it spans the
            // full width.
            left = parent.getPaddingLeft() + insetLeft;
            right = parent.getWidth() - parent.getPaddingRight() - insetRight;
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        int childCount = parent.getChildCount();
        // Example: with 10 items and skipCount 3, positions 0 to 6 get a line and 7 to 9 do not,
        // unless showLastDivider is set.
        int itemCount = state.getItemCount() - this.skipCount;

        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (showLastDivider || pos < itemCount) {
                parent.getDecoratedBoundsWithMargins(child, this.bounds);
                // Adding translationY makes the line follow an item while it animates.
                int bottom = this.bounds.bottom + Math.round(child.getTranslationY());
                int top = bottom - this.divider.getIntrinsicHeight();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }
        }

        c.restore();
    }
}
