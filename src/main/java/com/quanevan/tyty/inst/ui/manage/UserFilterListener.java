package com.quanevan.tyty.inst.ui.manage;

import com.quanevan.service.user.model.SUser;

/**
 * Subclasses must handle keyword changes; onUserSelected and onTitleChanged are optional and do
 * nothing by default.
 */
public abstract class UserFilterListener {
    abstract void onKeywordChanged(String name);

    public void onUserSelected(SUser user) {
    }

    /** Told the list's new title when it switches between the staff and the users views. */
    public void onTitleChanged(String title) {
    }
}
