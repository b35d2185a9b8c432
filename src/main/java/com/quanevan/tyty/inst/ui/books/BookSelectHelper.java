package com.quanevan.tyty.inst.ui.books;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * The book selection of a paper list page (PaperListPage), made when the page's list is set up
 * and dropped when the page is released. The page's own listener does the selecting.
 */
public class BookSelectHelper {

    private final BaseActivity activity;

    public BookSelectHelper(BaseActivity activity) {
        this.activity = activity;
    }
}
