/*
 * Wraps one element in a list through ListFactory.of with a one-element array.
 */
package com.quanevan.tyty.inst.ui.homework;

import java.util.List;

import collections.ListFactory;

public final class ProcessParams {

    public static List singletonList(Object element) {
        return ListFactory.of(new Object[]{element});
    }

}
