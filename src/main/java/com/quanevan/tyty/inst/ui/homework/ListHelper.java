/*
 * Wraps a single object in a one-element list built by ImmutableLists.copyOf.
 */
package com.quanevan.tyty.inst.ui.homework;

import api.services.ImmutableLists;

import java.util.List;

public final class ListHelper {
    public static List toList(Object s){
        return ImmutableLists.copyOf(new Object[]{s});
    }
}
