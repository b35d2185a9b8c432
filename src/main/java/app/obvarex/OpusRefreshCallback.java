/*
 * When a delete succeeds, broadcasts message 136 and reloads the owning grid; a failed delete
 * changes nothing.
 */
package app.obvarex;

import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;

class OpusRefreshCallback implements BooleanFinishListener {

    final OpusClickListener listener;

    OpusRefreshCallback(OpusClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish(boolean success) {
        if (success) {
            AppBootstrap.appRuntime.messageCenter.sendMessage(136, null);
            listener.owner.refresh();
        }
    }

}
