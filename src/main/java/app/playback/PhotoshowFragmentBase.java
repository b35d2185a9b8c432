/*
 * Shared base for a timed recording page. It holds the host activity, record path, recording flag
 * and item count, and it blinks or hides one bound view. startTimer starts a PollRunner that calls
 * the subclass's onTimerTick, after a 100 delay, and replaces any runner that was already active.
 * stopTimer ends the poll and hides the view. Results reach the optional LoadingListener through
 * invokeCallback. currentIndex and totalCount decide isLastIndex.
 */
package app.playback;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import app.callback.LoadingListener;
import resource.SkinUtils;
import app.util.PollRunner;

public abstract class PhotoshowFragmentBase {
    /**
     * Null while no poll is active; startTimer stops and replaces any existing runner.
     */
    protected PollRunner timer = null;

    protected BaseActivity activity;
    protected LoadingListener callback;
    protected String recordPath;
    protected boolean recording;

    /**
     * Zero-based; isLastIndex compares it against totalCount - 1.
     */
    protected int currentIndex = 0;
    public int totalCount;

    /**
     * Filled by subclasses; getTimes returns this array itself and it may be null until then.
     */
    protected int[] times;
    protected View view;
    /**
     * Already divided by 100 in bindView.
     */
    protected int percent;

    public PhotoshowFragmentBase(BaseActivity activity, String path, boolean recording, int totalCount) {
        this.activity = activity;
        this.recordPath = path;
        this.recording = recording;
        this.totalCount = totalCount;
    }

    protected abstract void onTimerTick();

    protected void toggleVisibility() {
        if (view != null) {
            // A GONE view is not INVISIBLE, so the first toggle makes it VISIBLE.
            view.setVisibility(view.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void bindView(View view, int percent) {
        this.view = view;
        // Integer division, so 250 becomes 2 and anything below 100 becomes 0, which the
        // recorder's tick treats as no blinking.
        this.percent = percent / 100;
    }

    protected void setViewVisible(boolean visible) {
        if (view != null) {
            // Hiding uses GONE, unlike toggleVisibility's INVISIBLE, so the view also gives up its
            // layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void showPermissionDialog(MessageDialog.ClickListener positiveListener) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_nwkqmkf));
        // The localized message is a format string that receives the app name.
        String message = String.format(SkinUtils.getString(R.string.message_dig_try_get_record_permission), AppBootstrap.appRuntime.appName);
        dialog.setMessageText(message);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_wzdl_le), positiveListener);
        dialog.show();
    }

    protected void showStopRecordDialog() { 	// 录音被意外停止时提示框
        // Clears the global flag before the dialog is shown.
        AppBootstrap.isReleaseBuild = false;
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        dialog.setMessageText(SkinUtils.getString(R.string.description_microphone_stop_record));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding_confirm), null);
        dialog.show();
    }

    protected void startTimer() {
        // Stopping the old runner first prevents two runners from both calling onTimerTick.
        if (timer != null) {
            timer.stop();
        }

        timer = new PollRunner();
        timer.startDelayed(new Runnable() {
            @Override
            public void run() {
                onTimerTick();
            }
        }, 100);
    }

    protected void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }

        // Hides the view even when no timer was running.
        setViewVisible(false);
    }

    protected void invokeCallback(boolean isOk) {
        if (callback != null) {
            callback.onStateChanged(isOk);
        }
    }

    public String getTitle() {
        return recordPath;
    }

    public int[] getTimes() {
        return times;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isLastIndex() {
        // With totalCount 5 this is true from index 4 onward; with totalCount 0 it is already true
        // at index 0.
        return currentIndex >= (totalCount - 1);
    }

    public void setCallback(LoadingListener callback) {
        this.callback = callback;
    }

    public void setRecordPath(String value) {
        this.recordPath = value;
    }
}
