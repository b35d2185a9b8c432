/*
 * Contract for an overlay that reports its size within given bounds and then draws onto a Canvas.
 */
package app.render;

import android.graphics.Canvas;

public interface OverlayRenderer {

    AbstractDrawer.Range measureLayout(int maxWidth, int maxHeight);

    void draw(Canvas canvas);
}
