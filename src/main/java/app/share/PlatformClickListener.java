/*
 * Handles a tap on a platform button of the OnekeyShare panel. Public content is prepared for that
 * platform and then filled into the panel by PlatformShareFinishCallback. Any other content is
 * refused at once through enable.
 */
package app.share;

import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.iPlatformClickListener;
import cn.sharesdk.onekeyshare.iShareEnable;

import com.quanevan.common.UI.activity.BaseActivity;

import static app.util.ToastUtils.showToast;

class PlatformClickListener implements iPlatformClickListener {
    final ShareData data;
    final BaseActivity activity;
    final OnekeyShare share;

    @Override
    public void onClickPlatform(String platform, iShareEnable enable) {
        if (data.isPublic()) {
            data.prepareShare(activity, platform, new PlatformShareFinishCallback(PlatformClickListener.this, enable));
        } else {
            // For non-public content, the string from getCoverUrl is shown as a toast when it is
            // non-empty, and the platform is always reported as not enabled.
            if (!TextUtils.isEmpty(data.getCoverUrl())){
                showToast(activity, data.getCoverUrl());
            }
            enable.onFinish(false);
        }
    }

    PlatformClickListener(ShareData data, BaseActivity activity, OnekeyShare share) {
        this.data = data;
        this.activity = activity;
        this.share = share;
    }
}
