/*
 * Handles the continue button, which LiveTimeCallback adds only when live use is not banned; a
 * click reports true through its finish listener.
 */
package app.lecture2;

import android.view.View;

import com.quanevan.tyty.common.customView.MessageDialog;

class ContinueClickListener implements MessageDialog.ClickListener {
    final LiveTimeCallback liveTimeCallback;

    @Override
    public void onClick(View v) {
        liveTimeCallback.finishListener.onFinish(true);
    }

    ContinueClickListener(LiveTimeCallback liveTimeCallback) {
        this.liveTimeCallback = liveTimeCallback;

    }
}
