/*
 * Receives a single boolean visibility flag through setVisibleFlag.
 */
package ui.paging;

public interface VisibilityListener {
    void setVisibleFlag(boolean visibleFlag);
}
