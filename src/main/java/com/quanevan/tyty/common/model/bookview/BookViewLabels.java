/*
 * Display title and subtitle helpers that return an empty string for every item.
 */
package com.quanevan.tyty.common.model.bookview;

public final class BookViewLabels {

    public static String getDisplayTitle(BookViewItem v) {
        return "";
    }

    public static String getDisplaySubtitle(BookViewItem v) {
        return "";
    }
}
