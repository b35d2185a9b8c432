package com.quanevan.tyty.inst.ui.manage;

import com.quanevan.service.user.model.SUser;

/**
 * Subclasses must handle keyword changes; onUserSelected is optional and does nothing by default.
 */
public abstract class UserFilterListener {
    abstract void onKeywordChanged(String name);

    public void onUserSelected(SUser user) {
    }
}
