/*
 * Single-method callback that hands back one piece of text.
 */
package app.homework.ui;

public interface TextCallback {
    void onText(String text);
}
