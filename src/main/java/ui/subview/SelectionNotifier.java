/*
 * Declares one static notifySelection method taking a ViewTabGroup listener, a position and a
 * title.
 */
package ui.subview;

public final class SelectionNotifier {
    public static void notifySelection(ViewTabGroup.SelectionListener listener, int position, String title) {
    }
}
