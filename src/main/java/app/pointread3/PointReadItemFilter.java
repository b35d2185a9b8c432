/*
 * Asks whether one point-read item, given by page and position, is long.
 */
package app.pointread3;

public interface PointReadItemFilter {
    boolean isItemLong(int pageIndex, int itemIndex);
}
