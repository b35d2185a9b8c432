/*
 * Wraps any single object in a one-element list built by ImmutableLists.copyOf.
 */
package com.quanevan.tyty.inst.ui.homework;

import java.util.List;

import api.services.ImmutableLists;

public final class ObjectListUtils {
    public static List toSingletonList(Object value) {
        return ImmutableLists.copyOf(new Object[]{value});
    }
}
