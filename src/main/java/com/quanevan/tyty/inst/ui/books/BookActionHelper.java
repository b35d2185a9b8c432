package com.quanevan.tyty.inst.ui.books;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * The name 24 callers use for PaperShareHelper (same members, its ResultCallback and static
 * openers included); it adds nothing.
 */
public class BookActionHelper extends PaperShareHelper {

    public BookActionHelper(BaseActivity activity) {
        super(activity);
    }
}
