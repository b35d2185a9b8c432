/*
 * Callback that receives a new alpha value as an int.
 */
package doodle;

public interface AlphaCallback {
    void onAlphaChanged(int alpha);
}
