/*
 * An abstract step page that keeps the board pane passed to setCallback.
 */
package classroom;

import tools.BoardPane;

public abstract class BasePage implements StepPage {
    BoardPane callback;

    public void setCallback(BoardPane callback) {
        this.callback = callback;
    }
}
