/*
 * Asks whether the item at a page and position can be played.
 */
package app.pointread3;

public interface PointReadItemValidator {
    boolean isItemPlayable(int page, int item);
}
