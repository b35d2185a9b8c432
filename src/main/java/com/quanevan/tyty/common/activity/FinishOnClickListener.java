/*
 * Closes the exchange screen when the success dialog shown by PurchaseCallback is confirmed,
 * reaching the activity through that callback's confirm listener.
 */
package com.quanevan.tyty.common.activity;

import com.quanevan.tyty.common.customView.MessageDialog;

class FinishOnClickListener implements MessageDialog.ActionListener {
    final PurchaseCallback purchaseCallback;

    @Override
    public void onClick() {
        purchaseCallback.confirmListener.activity.finish();
    }

    FinishOnClickListener(PurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }
}
