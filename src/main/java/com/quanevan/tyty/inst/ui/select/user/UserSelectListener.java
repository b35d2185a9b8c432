/*
 * Callback for adding or removing a single user from a selection when that user is tapped.
 */
package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.service.user.model.SUser;

import callback.BooleanFinishListener;

public interface UserSelectListener {
    boolean toggleUserSelection(SUser user, BooleanFinishListener finishListener);
}
