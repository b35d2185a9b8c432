/*
 * Returns a one-element list holding the given object, built by ImmutableLists.copyOf.
 */
package com.quanevan.tyty.inst.ui.homework;

import java.util.List;

import api.services.ImmutableLists;

public final class ObjectListWrapper2 {
    public static List wrapAsList(Object object) {
        return ImmutableLists.copyOf(new Object[]{object});
    }
}
