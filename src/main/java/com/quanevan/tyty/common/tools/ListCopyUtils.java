package com.quanevan.tyty.common.tools;

import java.util.ArrayList;
import java.util.List;

/** Copies of lists, so that a caller can change its copy while the source keeps loading. */
public class ListCopyUtils {

    /** A new list with the same items; empty for null. */
    public static <T> List<T> copyOf(List<T> source) {
        return source == null ? new ArrayList<>() : new ArrayList<>(source);
    }
}
