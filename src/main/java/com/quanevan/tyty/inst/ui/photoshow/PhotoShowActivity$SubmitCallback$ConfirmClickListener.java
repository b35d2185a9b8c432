/*
 * Confirm button of the submit-again dialog: it releases the activity's token, then submits again
 * through applyRecordWithCallback.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.view.View;

import com.quanevan.tyty.common.customView.MessageDialog;

class PhotoShowActivity$SubmitCallback$ConfirmClickListener implements MessageDialog.ClickListener {
    final PhotoShowActivity$SubmitCallback this$1;

    PhotoShowActivity$SubmitCallback$ConfirmClickListener(PhotoShowActivity$SubmitCallback arg1) {
        super();
        this.this$1 = arg1;
    }

    @Override
    public void onClick(View view) {
        // The token is released first, then the retry starts, passing along the flag and listener
        // captured when the submit callback was created.
        this.this$1.activity.releaseToken();
        PhotoShowActivity.applyRecordWithCallback(this.this$1.activity, this.this$1.flag, this.this$1.finishListener);
    }
}
