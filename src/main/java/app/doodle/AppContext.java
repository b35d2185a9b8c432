package app.doodle;

/**
 * An item that can be turned by dragging the handle drawn beside it while it is selected.
 */
public interface AppContext {
    /** True when the doodle point (x, y) is on the item's rotate handle. */
    boolean hitsRotateHandle(float x, float y);

    void setRotating(boolean rotating);

    boolean isRotating();
}
