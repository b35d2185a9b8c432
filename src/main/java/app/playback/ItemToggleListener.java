/*
 * Callback that reports an item type being switched on or off.
 */
package app.playback;

public interface ItemToggleListener {
    void onItemToggled(int itemType, boolean turnOn);
}
