package com.quanevan.tyty.inst.ui.evaluatecenter;

import com.quanevan.service.user.model.SUser;

/**
 * A teacher offered by the evaluation filter's search: the user, shown by name.
 */
public class SearchOptionItem {

    private final SUser user;

    public SearchOptionItem(SUser user) {
        this.user = user;
    }

    public Object getItem() {
        return user;
    }

    public String getText() {
        return user == null ? "" : user.getShowName();
    }
}
