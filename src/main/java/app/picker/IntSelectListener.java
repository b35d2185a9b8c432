/*
 * Callback that receives one selected integer value.
 */
package app.picker;

public interface IntSelectListener {
    public void onValueSelected(int value);
}
