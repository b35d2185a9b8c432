/*
 * Told when a panel slides and when the board is clicked.
 */
package classroom;

public interface PanelCallback {
    void onPanelSlide();
    void onBoardClick();
}
