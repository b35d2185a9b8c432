/*
 * Wraps one value in a single-element list built by ImmutableLists.copyOf.
 */
package com.quanevan.tyty.inst.ui.homework;

import java.util.List;

import api.services.ImmutableLists;

public final class ListUtils {


    public static List asList(Object data){
        return ImmutableLists.copyOf(new Object[]{data});
    }

}
