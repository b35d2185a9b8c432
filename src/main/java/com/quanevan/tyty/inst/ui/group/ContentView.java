/*
 * Contract for a view that can be shown and bound to a price callback.
 */
package com.quanevan.tyty.inst.ui.group;

public interface ContentView<T> {
    void show();

    void bindContent(PriceCallback<T> callback);
}
