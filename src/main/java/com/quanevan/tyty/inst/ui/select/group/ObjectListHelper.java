/*
 * Wraps a single object into a one-element list through ImmutableLists.copyOf.
 */
package com.quanevan.tyty.inst.ui.select.group;

import java.util.List;

import api.services.ImmutableLists;

public final class ObjectListHelper {
    public static List asList(Object o) {
        return ImmutableLists.copyOf(new Object[]{o});
    }
}
