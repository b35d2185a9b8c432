/*
 * Click handler for the system-share item. It records the click, shows a loading indicator and
 * prepares the content under the "More" key; MoreFinishCallback later dismisses the loading and
 * runs the stored SystemShareOption.
 */
package app.share;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;

import tracking.ClickTracker;

class MoreClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final ShareData data;
    final SystemShareOption option;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        activity.showLoadingOnUi();
        data.prepareShare(activity, "More", new MoreFinishCallback(this));
    }

    MoreClickListener(BaseActivity activity, ShareData data, SystemShareOption option) {
        this.activity = activity;
        this.data = data;
        this.option = option;
    }
}
