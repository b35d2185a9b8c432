/*
 * Static helpers that place a divider drawable beside one child view, using the view's edges, its
 * margins and the drawable's intrinsic size, then draw it on the given canvas. The overscan
 * variants stretch the divider past the view's corners by the drawable's thickness, so dividers on
 * adjoining sides meet.
 */
package ui.decor;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class DividerDrawer {

    /**
     * Sits just left of the left margin: with left 100, leftMargin 8 and intrinsic width 2, it
     * spans x 90 to 92. Vertically it runs from one divider height above the top margin to one
     * below the bottom margin.
     */
    public static void drawLeftOverscanDivider(Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params) {
        final int left = view.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        final int right = left + divider.getIntrinsicWidth();
        final int top = view.getTop() - params.topMargin - divider.getIntrinsicHeight();
        final int bottom = view.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    public static void drawRightOverscanDivider(Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params) {
        final int top = view.getTop() - params.topMargin - divider.getIntrinsicHeight();
        final int bottom = view.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        final int left = view.getRight() + params.rightMargin;
        final int right = left + divider.getIntrinsicWidth();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }


    /**
     * Spans only from margin to margin horizontally, with no overscan, starting at the bottom
     * margin and one intrinsic height tall.
     */
    public static void drawBottomDivider(Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params) {
        final int left = view.getLeft() - params.leftMargin;
        final int right = view.getRight() + params.rightMargin;
        final int top = view.getBottom() + params.bottomMargin;
        final int bottom = top + divider.getIntrinsicHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    public static void drawBottomOverscanDivider(Canvas c, Drawable divider, View view, ViewGroup.MarginLayoutParams params) {
        final int left = view.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        final int right = view.getRight() + params.rightMargin + divider.getIntrinsicWidth();
        final int top = view.getBottom() + params.bottomMargin;
        final int bottom = top + divider.getIntrinsicHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }


}
