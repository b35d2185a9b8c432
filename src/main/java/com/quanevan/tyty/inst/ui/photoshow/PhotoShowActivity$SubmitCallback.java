/*
 * Handles the outcome of submitting a record. Success is passed on to finishListener as true.
 * Failure opens a message dialog titled with the video holder's title. The dialog offers cancel,
 * which reports false, or confirm, which releases the token and submits again with the same flag
 * and listener.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import resource.SkinUtils;

class PhotoShowActivity$SubmitCallback implements BooleanFinishListener {
    final PhotoShowActivity activity;
    /**
     * May be null; both the success path and the cancel button check it before calling it.
     */
    final BooleanFinishListener finishListener;
    /**
     * Stored only for the retry; inside onFinish, the parameter of the same name shadows it.
     */
    final boolean flag;

    PhotoShowActivity$SubmitCallback(PhotoShowActivity activity, BooleanFinishListener finishListener, boolean flag) {
        super();
        this.activity = activity;
        this.finishListener = finishListener;
        this.flag = flag;
    }

    @Override
    public void onFinish(boolean flag) {
        if(!flag) {
            // Submission failed: ask whether to submit again
            String title = String.format(SkinUtils.getString(R.string.title_tjsb_enq_s), PhotoShowActivity.getVideoHolder(this.activity).title);
            MessageDialog dialog = new MessageDialog(this.activity.getHostActivity());
            dialog.setTitleText(title);
            dialog.setMessageText(SkinUtils.getString(R.string.message_dig_confirm_submit_record_again));
            dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new PhotoShowActivity$SubmitCallback$CancelClickListener(this));
            // Cancel is added as a plain button and the retry as the confirm button.
            dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new PhotoShowActivity$SubmitCallback$ConfirmClickListener(this));
            dialog.show();
        }
        else if(this.finishListener != null) {
            this.finishListener.onFinish(true);
        }
    }

}
