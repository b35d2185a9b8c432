/*
 * Told when a switch turns on or off.
 */
package word;

public interface SwitchListener {
    void onSwitchChanged(boolean enabled);
}
