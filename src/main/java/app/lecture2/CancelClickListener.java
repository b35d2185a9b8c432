/*
 * Handles the default button shown when the user cannot recharge: a click reports false through
 * the owning LiveTimeCallback's finish listener.
 */
package app.lecture2;

import android.view.View;

import com.quanevan.tyty.common.customView.MessageDialog;

class CancelClickListener implements MessageDialog.ClickListener {
    final LiveTimeCallback liveTimeCallback;

    CancelClickListener(LiveTimeCallback liveTimeCallback) {
        this.liveTimeCallback = liveTimeCallback;

    }

    @Override
    public void onClick(View v) {
        liveTimeCallback.finishListener.onFinish(false);
    }
}
