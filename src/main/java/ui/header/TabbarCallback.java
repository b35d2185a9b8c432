/*
 * Single-method callback interface whose implementers supply onDismiss2, which takes no arguments.
 */
package ui.header;

public interface TabbarCallback {
    void onDismiss2();
}
