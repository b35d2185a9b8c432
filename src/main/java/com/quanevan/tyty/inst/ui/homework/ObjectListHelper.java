/*
 * Wraps one object in a one-element list made by ImmutableLists.copyOf.
 */
package com.quanevan.tyty.inst.ui.homework;

import java.util.List;

import api.services.ImmutableLists;

public final class ObjectListHelper {
    public static List wrapAsList(Object item) {
        return ImmutableLists.copyOf(new Object[]{item});
    }
}
