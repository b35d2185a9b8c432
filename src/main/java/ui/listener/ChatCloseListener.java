/*
 * Callback for a chat panel's close button; ChatSubview invokes it on each click.
 */
package ui.listener;

public interface ChatCloseListener {

    void onChatClose();
}
