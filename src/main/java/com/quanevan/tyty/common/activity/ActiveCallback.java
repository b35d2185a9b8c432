/*
 * Forwards the result of a standard code activation to ExchangeCodeActivity.handleActiveResponse,
 * passing the activity, code, activation type and explain type held by the ConfirmClickListener
 * that created this callback.
 */
package com.quanevan.tyty.common.activity;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.media.model.NgActiveResponse;

class ActiveCallback implements ResponseCallback<NgActiveResponse> {
    final ConfirmClickListener confirmListener;

    ActiveCallback(ConfirmClickListener confirmClickListener) {
        this.confirmListener = confirmClickListener;
    }

    @Override
    public void onResult(NgActiveResponse r, Exception ex) {
        ExchangeCodeActivity.handleActiveResponseFor(this.confirmListener.activity, r, ex, this.confirmListener.activeType, this.confirmListener.explainType, this.confirmListener.code);
    }
}
