/*
 * Pen commands for a page's doodle layer: undo, clear and disable, eraser, and pen size, type and
 * color with an applyState flag.
 */
package classroom;

import com.quanevan.tyty.common.customView.pen.PenManager;

public interface DoodleControl {
    void clearIfDrawing();
    void changePaintSize(int paintSize, boolean applyState);
    void changePaintType(PenManager.ePaintType paintType, boolean applyState);
    void changePaintColor(int paintColor, boolean applyState);
    void useEraser();
    void clearDoodle();
    void disableDrawing();
}
