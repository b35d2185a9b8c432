/*
 * Contract for something that can be shown and dismissed.
 */
package ui.subview;

public interface DialogControl {
    void show();

    void dismiss();
}
