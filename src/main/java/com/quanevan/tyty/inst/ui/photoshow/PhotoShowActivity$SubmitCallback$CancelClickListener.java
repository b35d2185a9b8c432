/*
 * Cancel button of the submit-again dialog: it reports failure by calling the submit callback's
 * finishListener with false, and does nothing when no listener was given.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.view.View;

import com.quanevan.tyty.common.customView.MessageDialog;

class PhotoShowActivity$SubmitCallback$CancelClickListener implements MessageDialog.ClickListener {
    final PhotoShowActivity$SubmitCallback this$1;

    PhotoShowActivity$SubmitCallback$CancelClickListener(PhotoShowActivity$SubmitCallback arg1) {
        super();
        this.this$1 = arg1;
    }

    @Override
    public void onClick(View view) {
        if(this.this$1.finishListener != null) {
            this.this$1.finishListener.onFinish(false);
        }
    }
}
