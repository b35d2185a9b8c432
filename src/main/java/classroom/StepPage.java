/*
 * The contract for one page of a stepped lesson: the host creates its view, binds it, tells it
 * which ppt page is selected, stops or reloads it, releases its board, and drives its doodle layer
 * through DoodleControl. Each default method forwards one to one to an abstract call, and several
 * pairs reach the same one, such as setPenWidth and onPaintSizeChanged both reaching
 * changePaintSize.
 */
package classroom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.inst.ui.opw.ui.step.eStepPageType;

import tools.WhiteboardManager;

import lecture.PageItem;

public interface StepPage extends DoodleControl {
    /**
     * In WhiteBoardPage the number is compared with the page's own ppt page number, and a call
     * before the view exists is held until onViewCreated.
     */
    void onPptPageSelected(int pptpage);

    void releaseBoard();

    /**
     * Receives the page's root view, its index, its page item and the board settings panel.
     */
    void onViewCreated(View pageView, int pageIndex, PageItem toolbar, final WhiteboardManager panel);

    eStepPageType getPageType();

    View createView(LayoutInflater inflater, ViewGroup parent);

    void onBindView(int index, View rootView);

    void onStop();

    void reload();

    // The names the step pages and their callers use for the calls above.

    default void bindView(View pageView, int pageIndex, PageItem pageItem, WhiteboardManager panel) {
        // Implementations override the abstract call, not the alias, so that both names keep the
        // same behavior.
        onViewCreated(pageView, pageIndex, pageItem, panel);
    }

    default void onRelease() {
        releaseBoard();
    }

    /** Called when the page leaves the pager; nothing to do by default. */
    default void onPageHide(int position, View pageView) {
    }

    /** Called when the page's view is destroyed; nothing to do by default. */
    default void onPageDestroy(int position, View pageView) {
    }

    default void onPaintSizeChanged(int paintSize, boolean applyState) {
        changePaintSize(paintSize, applyState);
    }

    default void onPaintTypeChanged(PenManager.ePaintType paintType, boolean applyState) {
        changePaintType(paintType, applyState);
    }

    default void onPaintColorChanged(int paintColor, boolean applyState) {
        changePaintColor(paintColor, applyState);
    }

    default void setPenWidth(int paintSize, boolean applyState) {
        changePaintSize(paintSize, applyState);
    }

    default void setPaintType(PenManager.ePaintType paintType, boolean applyState) {
        changePaintType(paintType, applyState);
    }

    default void setPenColor(int paintColor, boolean applyState) {
        changePaintColor(paintColor, applyState);
    }

    default void onEraserSelected() {
        useEraser();
    }

    /**
     * clearBoard and clearSurface both clear every stroke, while clearIfDrawing is the single-step
     * undo in WhiteBoardPage.
     */
    default void clearBoard() {
        clearDoodle();
    }

    default void clearSurface() {
        clearDoodle();
    }

    default void stopDoodle() {
        // In WhiteBoardPage this also reselects the board tool before turning drawing off.
        disableDrawing();
    }
}
