/*
 * Passes the final success flag of the invite chain back to the listener held by the
 * ExistingUserValidityCallback two levels up.
 */
package com.quanevan.tyty.inst.ui.group;

import callback.BooleanFinishListener;

class ExistingUserFinishCallback implements BooleanFinishListener {
    final ExistingUserRoleCallback parent;

    ExistingUserFinishCallback(ExistingUserRoleCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFinish(boolean success) {
        parent.parent.listener.onFinish(success);
    }
}
