/*
 * Receives the new position whenever a position change is reported.
 */
package ui.cell;

public interface PositionListener {
    void onPositionChanged(int position);
}
