/*
 * Handles the recharge button: it reports false through the owning LiveTimeCallback's finish
 * listener, then has that callback's manager open the recharge page in its activity.
 */
package app.lecture2;

import android.view.View;

import com.quanevan.tyty.common.customView.MessageDialog;

class RechargeClickListener implements MessageDialog.ClickListener {
    final LiveTimeCallback liveTimeCallback;

    @Override
    public void onClick(View v) {
        liveTimeCallback.finishListener.onFinish(false);
        liveTimeCallback.manager.openRechargePage(liveTimeCallback.activity);
    }

    RechargeClickListener(LiveTimeCallback liveTimeCallback) {
        this.liveTimeCallback = liveTimeCallback;

    }
}
