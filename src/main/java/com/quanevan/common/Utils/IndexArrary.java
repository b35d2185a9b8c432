package com.quanevan.common.Utils;

import java.util.ArrayList;

/**
 * A list addressed by index that grows on demand: setting past the end fills the gap with nulls,
 * and reading past the end gives null instead of throwing.
 */
public class IndexArrary<T> extends ArrayList<T> {

    /** The element at index, or null when index is outside the list. */
    public T ensureGet(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }

    /** Sets the element at index, growing the list with nulls up to it. */
    public void ensureSet(int index, T value) {
        while (size() <= index) {
            add(null);
        }
        set(index, value);
    }
}
