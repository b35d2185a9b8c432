package com.quanevan.tyty.inst.ui.manage.validily;

import callback.BooleanFinishListener;

/**
 * Forwards the role update result after the validity period was set.
 */
class RoleUpdateFinishCallback implements BooleanFinishListener {
    
    final ValidityResultHandler handler;
    
    RoleUpdateFinishCallback(ValidityResultHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onFinish(boolean isSuc) {
        handler.parent.callback.onFinish(isSuc);
    }
}
