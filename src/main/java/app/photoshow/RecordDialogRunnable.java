/*
 * Run on the UI thread by recordAndMerge to show the mixing progress dialog. The cancel listener
 * is attached before show so any cancel reaches it, and cancelled is the same array recordAndMerge
 * reads afterwards.
 */
package app.photoshow;

import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class RecordDialogRunnable implements Runnable {
    final ContinueRecordHelper helper;
    final DotsLoadingDialog dialog;
    final boolean[] cancelled;

    @Override
    public void run() {
        dialog.setOnCancelListener(new RecordCancelListener(this));
        dialog.show();
        dialog.setMessage(SkinUtils.getString(R.string.description_audio_hcz_so));
    }

    RecordDialogRunnable(ContinueRecordHelper helper, DotsLoadingDialog dialog, boolean[] cancelled) {
        this.helper = helper;
        this.dialog = dialog;
        this.cancelled = cancelled;
    }
}
