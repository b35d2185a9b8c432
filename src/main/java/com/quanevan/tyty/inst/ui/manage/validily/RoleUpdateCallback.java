package com.quanevan.tyty.inst.ui.manage.validily;

import callback.BooleanFinishListener;

/**
 * Forwards the role update result when no validity period had to be set.
 */
class RoleUpdateCallback implements BooleanFinishListener {
    
    final ValidityUpdateCallback parent;
    
    RoleUpdateCallback(ValidityUpdateCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public void onFinish(boolean isSuc) {
        parent.callback.onFinish(isSuc);
    }
}
