/*
 * Set as the live-time dialog's cancel listener; when the dialog is cancelled it reports false
 * through the finish listener held by the owning LiveTimeCallback.
 */
package app.lecture2;

import android.view.View;

import com.quanevan.tyty.common.customView.MessageDialog;

class DismissClickListener implements MessageDialog.ClickListener {
    final LiveTimeCallback liveTimeCallback;

    @Override
    public void onClick(View v) {
        liveTimeCallback.finishListener.onFinish(false);
    }

    DismissClickListener(LiveTimeCallback liveTimeCallback) {
        this.liveTimeCallback = liveTimeCallback;

    }

}
