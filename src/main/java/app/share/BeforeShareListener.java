/*
 * Runs just before a share goes out. In dark mode it only shows the regulations toast. When the
 * wework flag is set it prepares the content under the "Wework" key, and UrlShortenFinishCallback
 * then shortens the URL and sends the content directly.
 */
package app.share;

import cn.sharesdk.onekeyshare.iBeforeShareListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import static app.util.ToastUtils.showToast;
import static resource.SkinUtils.getString;

class BeforeShareListener implements iBeforeShareListener {
    final boolean dark;
    final BaseActivity activity;
    final ShareData data;

    @Override
    public void onBeforeShareListener(boolean wework) {
        if (dark) {
            showToast(activity, getString(R.string.description_regulations_share));
            return;
        }

        // When neither dark nor wework is set, this listener does nothing.
        if (wework) {
            data.prepareShare(activity, "Wework", new UrlShortenFinishCallback(BeforeShareListener.this));
        }
    }

    BeforeShareListener(boolean dark, BaseActivity activity, ShareData data) {
        this.dark = dark;
        this.activity = activity;
        this.data = data;
    }
}
